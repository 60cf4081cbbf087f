/*
 * Binds one message search result row, showing the sender's nickname and avatar, the send time,
 * and the text body. Occurrences of the search key in the body are colored.
 */
package com.dorrobex.vuieasechat.rvadapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrobex.uieasechat.R;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.EaseImageView;
import com.hyphenate.util.DateUtils;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryHolder extends RecyclerView.ViewHolder {
    private EaseImageView avatar;
    private TextView name;
    private TextView message;
    private TextView time;

    public HistoryHolder(View itemView) {
        super(itemView);
        avatar=itemView.findViewById(R.id.avatar);
        name=itemView.findViewById(R.id.name);
        message=itemView.findViewById(R.id.message);
        time=itemView.findViewById(R.id.time);
    }

    public HistoryHolder(ViewGroup viewGroup) {
        this(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_history_search_message, viewGroup, false));
    }
    public void setData(Context context, EMMessage emMessage, String groupAvatar, String key, String nickname) {

        JSONObject avatarJson = null;
        JSONObject nicknameJson = null;
        // A parse failure is logged, and any object not yet built stays null. Since both parses
        // share this try, a bad avatar string also skips the nickname parse.
        try {
            if(groupAvatar != null){
                avatarJson = new JSONObject(groupAvatar);
            }
            if(nickname != null){
                nicknameJson = new JSONObject(nickname);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        EaseUserUtils.setUserNick(emMessage.getFrom(),name,nicknameJson);//显示用户昵称
        EaseUserUtils.setUserAvatar(context,emMessage.getFrom(),avatarJson, avatar);//显示用户头像
        // getMsgTime is in epoch milliseconds, which is what the Date constructor expects.
        time.setText(DateUtils.getTimestampString(new Date(emMessage.getMsgTime())));

        // The row expects a text message; any other body type fails this cast.
        String content = ((EMTextMessageBody) emMessage.getBody()).getMessage();
        // The gate uses the case-sensitive contains, but the pattern below ignores case. Take
        // content "Hi hi" with key "hi": contains succeeds, and both 0–2 and 3–5 are colored. With
        // key "HI", contains fails and the plain text is shown.
        if(!TextUtils.isEmpty(content)&&!TextUtils.isEmpty(key)&&content.contains(key)){
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);

            // The quoted key matches each of its occurrences, in any case.
            Pattern pattern = Pattern.compile(Pattern.quote(key),Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(content);
            while (matcher.find()) {

                //将颜色切换设置成高亮
                ForegroundColorSpan foregroundColorSpan =
                        new ForegroundColorSpan(Color.parseColor("#0084FE"));

                //setSpan时需要指定的flag,此处表示在头尾插入新字符时不应用该样式
                spannableStringBuilder.setSpan(foregroundColorSpan,matcher.start(),matcher.end(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            }
            message.setText(spannableStringBuilder);
        }else{
            // This branch also covers an empty key or empty content; setText receives the unstyled
            // body.
            message.setText(content);
        }
    }
}
