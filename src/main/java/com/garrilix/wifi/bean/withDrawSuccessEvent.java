package com.garrilix.wifi.bean;

//提现成功事件

public class withDrawSuccessEvent {
}
