package com.geniusgithub.lazyloaddemo.util;

/**
 * 批量绑定点击事件
 */
public class Listenertool extends com.cn.sc.commom.tools.Listenertool {
}
