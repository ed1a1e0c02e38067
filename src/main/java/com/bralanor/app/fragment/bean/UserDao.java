/*
 * The logged-in user. Its openid goes with collect, my-comment and vote requests, and
 * PersonActivity shows likename and facepic.
 */
package com.bralanor.app.fragment.bean;

/**
 * 登录用户
 */
public class UserDao {
	private String openid;
	private String likename;
	private String facepic;

	public String getOpenid() {
		return openid;
	}

	public String getLikename() {
		return likename;
	}

	public String getFacepic() {
		return facepic;
	}
}
