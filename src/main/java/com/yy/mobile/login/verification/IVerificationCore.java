package com.yy.mobile.login.verification;

/**
 * Actions on a pending server image-code prompt; replies arrive as events.
 */
public interface IVerificationCore {
	/**
	 * 请求统一验证码
	 * @param code
	 */
	public void executeVerify(String code);
	
	/**
	 * 取消验证
	 */
	public void cancelVerify();
	
	/**
	 * 请求刷新验证码
	 */
	public void reqChangeImageCode();
}
