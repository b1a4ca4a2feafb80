/*
 * Maps integer result codes to Chinese user-facing messages through a table that a static
 * initializer fills once. Codes are grouped by range: 0 and negatives for basic client conditions,
 * the 1000s for system errors, the 2000s for account errors, the 2100s for profile changes and the
 * 2120s for authorized login. getMessage is the only lookup, and it falls back to a generic
 * unknown-error text.
 */
package app.util;

import android.util.SparseArray;

/**
 * 错误码工具
 */
public final class ErrorMessages {
	/**
	 * Keyed by primitive int, so lookups avoid boxing. It is private and written only during class
	 * initialisation.
	 */
	private static final SparseArray<String> messages = new SparseArray<String>();

	static {
		// 基础错误
		messages.put(0, "无错误");
		// Negative codes sit beside 0 so that conditions such as no network or a bad data format
		// use the same lookup.
		messages.put(-1, "网络不可用");
		messages.put(-2, "数据格式不正确");

		// 系统错误类
		messages.put(1000, "未知的系统错误");
		messages.put(1500, "参数信息有误");
		messages.put(1501, "服务器访问发生异常");
		messages.put(1502, "服务器发生未知的错误");
		messages.put(1504, "用于认证的通信秘钥信息有误");
		messages.put(1505, "请求外部服务器出错");

		// 用户的关联错误类
		messages.put(2000, "用户名有误");
		messages.put(2001, "错误的密码");
		messages.put(2003, "错误的安全问题信息");
		messages.put(2004, "错误的email格式");
		messages.put(2005, "被保留的email");
		messages.put(2006, "email已经存在");
		messages.put(2007, "email不存在");
		messages.put(2008, "错误的用户名格式");
		messages.put(2009, "被保留的用户名");
		messages.put(2010, "用户名已存在");
		messages.put(2011, "用户名不存在");
		messages.put(2012, "错误的电话号码格式");
		messages.put(2013, "被保留的电话号码");
		messages.put(2014, "电话号码已存在");
		messages.put(2015, "电话号码不存在");
		messages.put(2016, "用户不存在");
		messages.put(2017, "用户被禁止修改");
		messages.put(2018, "非法的unique id，可能尚未登录或者过期");
		messages.put(2019, "进行校验的参数，只能为手机或者邮箱");
		messages.put(2021, "短信发送次数超过限制");
		messages.put(2022, "短信发送过于频繁");
		messages.put(2023, "短信发送失败");
		messages.put(2024, "验证码无效");
		messages.put(2025, "短信验证码过期");
		messages.put(2026, "短信验证码不存在或者过期");
		messages.put(2027, "短信验证码校验次数超过最大限制");
		messages.put(2028, "邮件发送失败");
		messages.put(2029, "激活链接过期或验证无效");
		messages.put(2030, "邮件发送过于频繁");
		messages.put(2031, "无此类型操作邮箱验证");
		messages.put(2032, "激活验证错误超过最大限制");
		messages.put(2033, "邮件发送次数超过限制");
		messages.put(2034, "邮件未激活");
		messages.put(2035, "修改密码授权码校验非法或过期");
		messages.put(2036, "唯一授权码获取失败");
		messages.put(2040, "图片验证码非法");
		messages.put(2041, "图片验证码过期");

		// 修改信息类，包括密码，用户名等
		messages.put(2100, "旧密码和新密码不能相同");
		messages.put(2101, "连接应用业务服务器失败");
		messages.put(2102, "会话信息已经过期");
		messages.put(2103, "文件大小超过限定值");
		messages.put(2104, "上传的文件类型有误");
		messages.put(2105, "文件上传失败，请重新上传");
		messages.put(2110, "用户尚未绑定手机或者邮箱，不能修改手机和邮箱");
		messages.put(2111, "用户尚未绑定邮箱，无法通过邮箱进行安全确认");
		messages.put(2112, "用户尚未绑定手机，无法通过手机进行安全确认");
		messages.put(2113, "无效的权限码");

		// 授权登录
		messages.put(2120, "无效的access token信息，可能已经过期");
		messages.put(2121, "该第三方帐号尚未绑定，需要先进行绑定");
		messages.put(2122, "该第三方帐号已经绑定过用户，无法进行多次绑定");
		messages.put(2129, "该用户已经绑定过第三方账号，无法进行多次绑定");
		messages.put(2123, "请先验证已绑定的手机号或者邮箱");
		messages.put(2124, "对于尚未完善手机和邮箱的帐号，不允许解除所有的绑定关系");
		messages.put(2125, "错误的昵称格式");
		messages.put(2126, "重复的昵称");
		messages.put(2127, "非法的区域信息格式");
		messages.put(2128, "请使用邮箱/手机/数字ID进行登陆");
		// Same key and text as the earlier put, so this second put overwrites with an identical
		// value. SparseArray keeps its keys sorted, so insertion order does not affect lookup.
		messages.put(2129, "该用户已经绑定过第三方账号，无法进行多次绑定");
		messages.put(2130, "用户名或密码错误");
		messages.put(2131, "密码错误次数太多，请稍后尝试");

	}

	public static String getMessage(int code) {
		// Codes without an entry get the default text. For example, 2002 or 1503 returns the
		// unknown-error text because neither is put above.
		return messages.get(code, "未知错误");
	}
}
