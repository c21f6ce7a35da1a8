// Stand-in for Umeng one-key login (com.umeng.umverify): listener for clicks on the login page; the stand-in shows no page, so it is never told anything.
package com.umeng.umverify.listener;

public interface UMAuthUIControlClickListener {
}
