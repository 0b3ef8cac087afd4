/*
 * Takes the typed feedback, rejects it when empty, and sends it through CommonMethods with a
 * loading indicator. The screen thanks the user and closes only when the request succeeds.
 */
package com.solladex.app.frame;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.solladex.app.R;
import com.solladex.app.util.Util;
import com.solladex.base.HiManager;
import com.solladex.base.http.CommonMethods;
import com.solladex.base.http.subscribers.LoadingSubscriber;
import com.solladex.base.http.subscribers.SubscriberOnNextListener;

/** 意见反馈: sends the user's text to the server. */
public class FeedBackFrame extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame_feedback);
        findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes input of only spaces count as empty.
                String content = ((EditText) findViewById(R.id.content)).getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    Util.showToastTip("请输入反馈内容");
                    return;
                }
                HiManager.getBean(CommonMethods.class).feedback(new LoadingSubscriber<>(new SubscriberOnNextListener<Object>() {
                    @Override
                    public void onNext(Object o) {
                        Util.showToastTip("提交成功，感谢您的反馈");
                        // On failure the screen stays open with the text kept, so the user can
                        // retry.
                        finish();
                    }
                }), content);
            }
        });
    }
}
