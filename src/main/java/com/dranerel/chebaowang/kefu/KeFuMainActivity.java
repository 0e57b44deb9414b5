/*
 * Shows a chat-style customer-service screen. onCreate wires the list, the text field and the send
 * button to this activity, and onClick appends a trimmed, non-empty message prefixed with "我：" to
 * the list and clears the field. The resume and pause hooks report the page to StatService.
 */
package com.dranerel.chebaowang.kefu;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.dranerel.chebaowang.R;
import com.dranerel.chebaowang.framework.activity.BaseActivity;

/**
 * 客服：留言列在上面(没有客服聊天服务，留言不会发出)
 */
public class KeFuMainActivity extends BaseActivity {

	/**
	 * Messages live only in this in-memory adapter, so a recreated activity starts with an empty
	 * list.
	 */
	private ArrayAdapter<String> adapter;
	private EditText messageEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kefumain);
		showBackButton();
		showTitle("在线客服");
		findViewById(R.id.ll_jsoup).setVisibility(View.GONE);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		((ListView) findViewById(R.id.lv_kefu)).setAdapter(adapter);
		messageEditText = (EditText) findViewById(R.id.et_kefu);
		// The activity itself listens for the send button; clicks on any other view fall through
		// to BaseActivity.onClick.
		findViewById(R.id.btn_kefu_send).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_kefu_send) {
			// trim makes a message of only spaces or line breaks count as empty, so it gets the
			// prompt toast instead of a list row.
			String message = messageEditText.getText().toString().trim();
			if (message.equals("")) {
				showToast("请输入您的问题");
			} else {
				adapter.add("我：" + message);
				messageEditText.setText("");
			}
		} else {
			super.onClick(v);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the call in onPause, so StatService sees when the page is shown and when it
		// is left.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
