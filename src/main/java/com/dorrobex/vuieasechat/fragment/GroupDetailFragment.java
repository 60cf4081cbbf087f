/*
 * Shows a chat group's member grid under a title bar styled from configuration. onCreate reads the
 * conversation id and the optional avatar and nickname JSON strings from the arguments, falling
 * back to Configs values. initView wires the views, builds the adapter over userlist, and starts a
 * background thread that pages through the group's members and posts the result to the UI thread.
 * setUpView then colors the bar and sizes the back image from Configs and MyConfig, and the back
 * image pops the fragment back stack.
 */
package com.dorrobex.vuieasechat.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrobex.uieasechat.R;
import com.dorrobex.vuieasechat.rvadapter.GroupDetailAdapter;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMCursorResult;
import com.hyphenate.easeui.Configs;
import com.hyphenate.easeui.MyConfig;
import com.hyphenate.easeui.ui.EaseBaseFragment;
import com.hyphenate.exceptions.HyphenateException;
import com.uzmap.pkg.uzkit.UZUtility;

import java.util.ArrayList;
import java.util.List;

public class GroupDetailFragment extends EaseBaseFragment implements View.OnClickListener{

    /**
     * Holds the one instance that getInstance hands out; it is created lazily with a double check
     * under the class lock.
     */
    public static GroupDetailFragment fragment;
    private EMConversation conversation;
    private String conversationId;
    private GroupDetailAdapter detailAdapter;
    private RecyclerView rvDetail;
    /**
     * Only the fetch thread's UI-thread runnable refills this list, and initRv hands it to the
     * adapter.
     */
    private ArrayList<String> userlist = new ArrayList<>();
    private ImageView iv_back;
    private String title;
    private TextView tvGroupName;
    private String groupAvatar;
    private String nickname;

    public static GroupDetailFragment getInstance(){
        if (fragment == null) {
            synchronized (GroupDetailFragment.class) {
                if (fragment == null) {
                    fragment = new GroupDetailFragment();
                }
            }
        }
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments carrying "userId" must be set before onCreate; getArguments returns null
        // otherwise, and the next line would throw.
        Bundle fragmentArgs = getArguments();
        //会话ID
        conversationId = fragmentArgs.getString("userId");
        conversation = EMClient.getInstance().chatManager().getConversation(conversationId);
        //获取自定义属性
        groupAvatar=!TextUtils.isEmpty(fragmentArgs.getString("groupAvatar"))?fragmentArgs.getString("groupAvatar"): Configs.chat_groupAvatar;
        nickname=!TextUtils.isEmpty(fragmentArgs.getString("nickname"))?fragmentArgs.getString("nickname"):Configs.chat_nickname;
        // The title comes only from Configs: chat_title if it is non-empty, otherwise
        // chat_title_config.
        title=!TextUtils.isEmpty(Configs.chat_title)?Configs.chat_title:Configs.chat_title_config;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ease_group_detail;
    }

    @Override
    protected void initView() {

        //返回按钮
        iv_back=getView().findViewById(R.id.durian_back_image);
        iv_back.setOnClickListener(this);

        //组名
        tvGroupName=getView().findViewById(R.id.tv_group_name);
        initGroupName();
        //群成员列表
        rvDetail=getView().findViewById(R.id.rv_groupdetail);
        // initRv must run before initData, because the fetch thread calls detailAdapter when it
        // finishes.
        initRv();
        initData();
    }

    private void initData() {
        new Thread(new Runnable() {
            List<String> memberList = new ArrayList<String>();
            @Override
            public void run() {
                getGroupMembers();
            }

            //分页拉取群成员，群主放在列表首位
            private void getGroupMembers() {
                // A null result on the first pass sends the empty cursor "", which asks for the
                // first page.
                EMCursorResult<String> result = null;
                do{
                    try {
                        // Pages hold 20 ids, and that same 20 is tested in the loop condition.
                        result = EMClient.getInstance().groupManager().fetchGroupMembers(conversationId,
                                result!=null? result.getCursor() : "", 20);
                    } catch (HyphenateException e) {
                        e.printStackTrace();
                        // A failed fetch ends the loop, because the condition needs a non-null
                        // result; members gathered so far are kept.
                        result = null;
                    }
                    if (result != null) {
                        memberList.addAll(result.getData());
                    }
                }while(result != null && !TextUtils.isEmpty(result.getCursor()) && result.getData().size() ==20);
                // The fragment may have been detached while paging ran; getActivity then returns
                // null and the update is dropped.
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The rebuild happens on the UI thread, so the adapter sees the list
                        // change only there: the owner comes first, then every fetched member, and
                        // then the grid is notified.
                        userlist.clear();
                        userlist.add(EMClient.getInstance().groupManager().getGroup(conversationId).getOwner());
                        userlist.addAll(memberList);
                        detailAdapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    private void initGroupName() {
        tvGroupName.setText(String.valueOf(title));
    }

    private void initRv() {
        // Five members per grid row.
        rvDetail.setLayoutManager(new GridLayoutManager(getActivity().getApplicationContext(),5));
        detailAdapter = new GroupDetailAdapter(getActivity().getApplicationContext(),userlist,groupAvatar,nickname);
        rvDetail.setAdapter(detailAdapter);
    }

    /**
     * The back image is chosen in this order: Configs.backImg, then backImg_config. If both are
     * empty, the layout's own image stays.
     */
    private void configBackButton() {
        if (!TextUtils.isEmpty(Configs.backImg)) {
            Bitmap bitmap = UZUtility.getLocalImage(Configs.backImg);
            iv_back.setImageBitmap(bitmap);
        } else if (!TextUtils.isEmpty(Configs.backImg_config)) {
            Bitmap bitmap = UZUtility.getLocalImage(Configs.backImg_config);
            iv_back.setImageBitmap(bitmap);
        }
    }

    /**
     * Width and height are dp values from MyConfig converted to pixels. The new params replace the
     * view's params outright, keeping only a 10dp left margin and vertical centering.
     */
    private void setBackImgWH() {
        int w = UZUtility.dipToPix(MyConfig.getInstance().getBackWidth());
        int h = UZUtility.dipToPix(MyConfig.getInstance().getBackHeight());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
        lp.leftMargin = UZUtility.dipToPix(10);//左边距10dp
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        iv_back.setLayoutParams(lp);
    }

    @Override
    protected void setUpView() {
        // Falls back to the config color when chat_bgColor is empty.
        String bgColor;
        if(!TextUtils.isEmpty(Configs.chat_bgColor)){
            bgColor = Configs.chat_bgColor;
        }else {
            bgColor = Configs.chat_bgColor_config;
        }

        View v = getView().findViewById(R.id.common_back);
        v.setBackgroundColor(UZUtility.parseCssColor(bgColor));
        // The color set above stays only when neither navigationBarBg nor navigationBarBg_config
        // names an image; otherwise the loaded bitmap replaces it.
        if (!TextUtils.isEmpty(Configs.navigationBarBg)) {
            Bitmap bitmap = UZUtility.getLocalImage(Configs.navigationBarBg);
            v.setBackgroundDrawable(new BitmapDrawable(bitmap));
        } else {
            if (!TextUtils.isEmpty(Configs.navigationBarBg_config)) {
                Bitmap bitmap = UZUtility.getLocalImage(Configs.navigationBarBg_config);
                v.setBackgroundDrawable(new BitmapDrawable(bitmap));
            } else {
                v.setBackgroundColor(UZUtility.parseCssColor(bgColor));
            }
        }

        //标题栏
        TextView tv_title = getView().findViewById(R.id.durian_title_text);
        String titleColor;
        if (!TextUtils.isEmpty(Configs.chat_titleColor)) {
            titleColor = Configs.chat_titleColor;
        } else {
            titleColor = Configs.chat_titleColor_config;
        }


        // The bar shows a fixed literal, while tvGroupName shows the configured title.
        tv_title.setText("详情");
        tv_title.setTextColor(UZUtility.parseCssColor(titleColor));

        // The image is set before the size so that both apply to the same view; setBackImgWH needs
        // iv_back, which initView assigned.
        configBackButton();
        setBackImgWH();
    }



    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back image is the only view registered with this listener.
        if(id ==R.id.durian_back_image){
            getFragmentManager().popBackStack();
        }

    }
}
