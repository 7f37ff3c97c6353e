/*
 * User data returned by login or registration, filled from outside with no constructor or setters.
 * Getters cover the id, names, sex, signature and role type.
 */
package com.albetia.everycolor.ui.model;

/**
 * 登录、注册返回的用户信息，字段名即保存用户信息的key
 */
public class LoginModel {

	private String user_id;
	private String login_name;
	private String nick_name;
	private String sex;
	private String signature;
	private String role_type;
	private String fees;
	private String user_phone;
	private String last_four_digit;

	public String getUser_id() {
		return user_id;
	}

	public String getLogin_name() {
		return login_name;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getSex() {
		return sex;
	}

	public String getSignature() {
		return signature;
	}

	public String getRole_type() {
		return role_type;
	}
}
