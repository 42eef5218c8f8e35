package com.frame.httputils;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * 用于cookie存储的接口
 */
interface ICookieStore {

	// 将cookie同特定对象的映射关联存入Cookie管理器
	void add(HttpUrl url, List<Cookie> cookies);

	// 获取特定对象的cookie值
	List<Cookie> get(HttpUrl url);

	// 获取Cookie管理器的所有Cookie值
	List<Cookie> getCookies();

	// 移除Cookie管理器中某个对象的特定的cookie值
	boolean remove(HttpUrl url, Cookie cookie);

	// 移除cookie管理器中的所有cookie
	boolean removeAll();
}
