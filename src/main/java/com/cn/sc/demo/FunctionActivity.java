/*
 * Declares an empty activity that adds nothing to what it inherits from BaseActivity.
 */
package com.cn.sc.demo;

import com.cn.sc.demo.common.BaseActivity;

public class FunctionActivity extends BaseActivity {

}
