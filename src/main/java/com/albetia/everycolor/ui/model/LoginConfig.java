/*
 * A saved login account holding user name, password and login name. Each has a plain getter and
 * setter with no checks, so null or empty values are stored as given.
 */
package com.albetia.everycolor.ui.model;

/**
 * 保存的登录账号
 */
public class LoginConfig {

	private String username;
	private String password;
	private String loginname;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getLoginname() {
		return loginname;
	}

	public void setLoginname(String loginname) {
		this.loginname = loginname;
	}
}
