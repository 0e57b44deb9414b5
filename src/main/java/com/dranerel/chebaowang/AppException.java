package com.dranerel.chebaowang;

/***
 * 网络请求异常
 */
public class AppException extends Exception {
}
