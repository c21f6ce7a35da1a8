// Stand-in for TuiA ads (com.mediamain.android): a message from an ad (never sent: no ad is loaded).
package com.mediamain.android.view.bean;

public class MessageData {
}
