package com.bralanor.app;

/**
 * 常量
 */
public class Const {
	/** 请求头 TOKEN 的值 */
	public static final String APPTOKEN = "bralanor-app";
	/** 新闻服务器地址: 应用配置由此取得, 其中的 api_root 指向各接口 */
	public static final String SERVER_URL = "http://localhost:18086";
}
