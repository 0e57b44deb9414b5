/*
 * Lets the user type a search term or tap one of up to six hot keywords, and passes the chosen
 * term to SearchResultActivity. On creation it wires the search button, then requests hot keywords
 * with itself as the listener. onComplete parses the reply with Gson and fills the keyword
 * buttons. Typed and tapped terms both go through search, which rejects empty input before opening
 * the results screen.
 */
package com.dranerel.chebaowang.business.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dranerel.chebaowang.AppConst;
import com.dranerel.chebaowang.AppException;
import com.dranerel.chebaowang.R;
import com.dranerel.chebaowang.business.home.model.HotKeywordsModel;
import com.dranerel.chebaowang.framework.activity.BaseActivity;
import com.dranerel.chebaowang.framework.network.HttpEventListener;
import com.dranerel.chebaowang.framework.network.HuaweiAPIClient;
import com.dranerel.chebaowang.framework.network.ParseJson;
import com.dranerel.chebaowang.framework.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener,HttpEventListener {
    /**
     * Kept as a field because onClick reads its text when the search button is tapped; it is
     * assigned in initView.
     */
    EditText searchEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initView();
        // The reply comes back to this activity's onComplete or onError, because the activity
        // itself is passed as the listener.
        getHotKeywords();
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    private void initView(){
        ImageButton searchImageButton = (ImageButton)findViewById(R.id.searchButton);
        searchImageButton.setOnClickListener(this);

        searchEditText = (EditText)findViewById(R.id.searchEditText);
    }

    /**
     * Maps list index i to the button with id button(i+1), so the first keyword goes to button1
     * and the sixth to button6. Each used button is made visible, labelled and given this activity
     * as its click listener. Entries after the sixth match no case and are ignored. With fewer
     * than six keywords, the remaining buttons keep whatever the layout defines for them.
     */
    private void initHotkeyButton(ArrayList<HotKeywordsModel> list){
        for(int i=0;i< list.size();i++){
            HotKeywordsModel hotKeywordsModel = list.get(i);
            switch (i){
                case 0:
                    Button button0 = (Button)findViewById(R.id.button1);
                    button0.setOnClickListener(this);
                    button0.setVisibility(View.VISIBLE);
                    button0.setText(hotKeywordsModel.getKeyword());
                    break;
                case 1:
                    Button button1 = (Button)findViewById(R.id.button2);
                    button1.setOnClickListener(this);
                    button1.setVisibility(View.VISIBLE);
                    button1.setText(hotKeywordsModel.getKeyword());
                    break;
                case 2:
                    Button button2 = (Button)findViewById(R.id.button3);
                    button2.setOnClickListener(this);
                    button2.setVisibility(View.VISIBLE);
                    button2.setText(hotKeywordsModel.getKeyword());
                    break;
                case 3:
                    Button button3 = (Button)findViewById(R.id.button4);
                    button3.setOnClickListener(this);
                    button3.setVisibility(View.VISIBLE);
                    button3.setText(hotKeywordsModel.getKeyword());
                    break;
                case 4:
                    Button button4 = (Button)findViewById(R.id.button5);
                    button4.setOnClickListener(this);
                    button4.setVisibility(View.VISIBLE);
                    button4.setText(hotKeywordsModel.getKeyword());
                    break;
                case 5:
                    Button button5 = (Button)findViewById(R.id.button6);
                    button5.setOnClickListener(this);
                    button5.setVisibility(View.VISIBLE);
                    button5.setText(hotKeywordsModel.getKeyword());
                    break;
            }
        }
    }

    private void getHotKeywords(){
        try {
            // A thrown AppException is only printed, so no keywords appear, but typed searches
            // still work.
            HuaweiAPIClient.httpGetRequest("http://www.autoshop.example/phone/GetHotKeywords.php", AppConst.INDEX_Get_HotKeywords, this);
        } catch (AppException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.searchButton:     //搜索
                search(searchEditText.getText().toString());
                break;
            case R.id.button1:
            case R.id.button2:
            case R.id.button3:
            case R.id.button4:
            case R.id.button5:
            case R.id.button6:
                // A keyword button's label is the search term, so the text set in initHotkeyButton
                // is what gets searched.
                Button button = (Button)v;
                search(button.getText().toString());
                break;
        }
    }

    private void search(String key){
        // Empty input shows a prompt and stays on this screen; StringUtils.stringIsNull decides
        // what counts as empty.
        if (StringUtils.stringIsNull(key)){
            showToast(getString(R.string.input_key));
            return;
        }
            Intent intent = new Intent(SearchActivity.this,SearchResultActivity.class);
            // SearchResultActivity reads this under the same "key" name and uses it as both the
            // title and the keywords request parameter.
            intent.putExtra("key",key);
        startActivity(intent);

    }

    @Override
    public void onComplete(String reponse, int reqindex) {
        // A reply that fails ParseJson.isRightData, or that carries no list, is dropped without a
        // message, and the keyword buttons stay untouched.
        if (ParseJson.isRightData(reponse)){
            String jsonStr = ParseJson.getListJsonString(reponse);
            if(!StringUtils.stringIsNull(jsonStr)){
                Gson gson = new Gson();
                // The TypeToken gives Gson the element type, and the parsed list goes straight to
                // initHotkeyButton.
                ArrayList<HotKeywordsModel> list = gson.fromJson(jsonStr, new TypeToken<List<HotKeywordsModel>>(){}.getType());
                initHotkeyButton(list);
            }
        }
    }

    @Override
    public void onError(Exception e) {

    }

    @Override
    public void onCancel() {

    }
}
