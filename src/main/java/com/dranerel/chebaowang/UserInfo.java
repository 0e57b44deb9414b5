package com.dranerel.chebaowang;

/***
 * 当前登录用户信息(单例)
 */
public class UserInfo {

	private static UserInfo instance;

	private boolean login;
	private String userId;
	private String userName;
	private String userScore;
	private String couponNums;
	private String userPic;

	private UserInfo() {
	}

	public static synchronized UserInfo getInstance() {
		if (instance == null) {
			instance = new UserInfo();
		}
		return instance;
	}

	public boolean isLogin() {
		return login;
	}

	public void setLogin(boolean login) {
		this.login = login;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserScore() {
		return userScore;
	}

	public void setUserScore(String userScore) {
		this.userScore = userScore;
	}

	public String getCouponNums() {
		return couponNums;
	}

	public void setCouponNums(String couponNums) {
		this.couponNums = couponNums;
	}

	public String getUserPic() {
		return userPic;
	}

	public void setUserPic(String userPic) {
		this.userPic = userPic;
	}
}
