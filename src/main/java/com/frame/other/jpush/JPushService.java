/*
 * Declares a subclass of JPush's common service that adds no behavior.
 */
package com.frame.other.jpush;

import cn.jpush.android.service.JCommonService;

public class JPushService extends JCommonService {
}
