/*
 * Holds one member cell of the group grid: it inflates item_group_detail, then fills the cell with
 * the user's nickname and avatar through EaseUserUtils, passing along the optional JSON strings
 * that describe them.
 */
package com.dorrobex.vuieasechat.rvadapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrobex.uieasechat.R;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.EaseImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupDetailHolder extends RecyclerView.ViewHolder{
    private EaseImageView avatar;
    private TextView name;


    public GroupDetailHolder(View itemView) {
        super(itemView);
        avatar=itemView.findViewById(R.id.iv_avatar);
        name=itemView.findViewById(R.id.tv_name);
    }

    public GroupDetailHolder(ViewGroup viewGroup) {
        this(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_group_detail, viewGroup, false));
    }

    public void setData(Context context,String userId,String groupAvatar,String nickname) {
        JSONObject avatarJson = null;
        JSONObject nicknameJson = null;
        // Both parses share one try, so a malformed avatar string also leaves nicknameJson null. A
        // null input leaves its object null as well, and EaseUserUtils receives that null.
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

        // The user id is passed as given; the JSON objects only add data for the lookup.
        EaseUserUtils.setUserNick(userId,name,nicknameJson);//显示用户昵称
        EaseUserUtils.setUserAvatar(context,userId,avatarJson, avatar);//显示用户头像
    }
}
