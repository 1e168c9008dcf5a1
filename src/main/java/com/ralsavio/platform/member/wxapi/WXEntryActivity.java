package com.ralsavio.platform.member.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 以下是关于该类的初衷，文档
 * 
 * 微信登录 分享 所需要的类
 * 
 * 微信相关的回调都走此Activity
 */
public class WXEntryActivity extends WXCallbackActivity
{
	
}
