/*
 * Shows a static FAQ. Each time the screen starts, a JSON array of question and answer objects is
 * read from the raw questions resource, turned into entities and bound to the list through a new
 * adapter.
 */
package com.galsaza.router.activities;

import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.ListView;

import com.galsaza.router.BaseActivity;
import com.galsaza.router.R;
import com.galsaza.router.adapter.HelpAdapter;
import com.galsaza.router.model.entity.QuestionEntity;
import com.galsaza.util.Logger;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.HelpBackListener;
import unnamed.NetUtils;

public class HelpActivity extends BaseActivity{

    private ListView helpList;
    private HelpAdapter adapter;
    private ArrayList<QuestionEntity> questions;

    /**
     * Every entry needs both answer and question strings. A missing key throws JSONException,
     * which onStart logs, and the list then gets no new adapter.
     */
    private void loadQuestions() throws JSONException{

        InputStream inputStream = getResources().openRawResource(R.raw.questions);
        String result = NetUtils.readStream(inputStream);
        JSONArray array = new JSONArray(result);
        int length = array.length();
        questions = new ArrayList<>();
        for (int i = 0 ; i < length ; i++) {
            QuestionEntity entity = new QuestionEntity();
            JSONObject object = array.getJSONObject(i);
            entity.setAnswer(object.getString("answer"));
            entity.setQuestion(object.getString("question"));
            questions.add(entity);
        }

        adapter = new HelpAdapter(this, questions);
        helpList.setAdapter(adapter);
    }

    @Override
    protected void initView() {
        btn_back = (ImageButton)findViewById(R.id.btn_back);
        helpList = (ListView)findViewById(R.id.lv_help);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            loadQuestions();
        } catch (JSONException e) {
            Logger.e(this, "解析question json出错");
        }
    }

    @Override
    protected void registerListener() {
        btn_back.setOnClickListener(new HelpBackListener(this));
    }
}
