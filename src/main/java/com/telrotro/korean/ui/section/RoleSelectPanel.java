/*
 * Builds a popup that lists the roles of one section, with one inflated row per role showing its
 * name and 100x100 thumbnail. Tapping a row starts LearningActivity for the given course and
 * section with that role's id, then calls the optional listener and dismisses. Cancel only
 * dismisses.
 */
package com.telrotro.korean.ui.section;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.squareup.picasso.PicassoEx;
import com.telrotro.korean.R;
import com.telrotro.korean.dto.section.MofunshowRole;
import com.telrotro.korean.parser.GsonHelper;
import com.telrotro.korean.ui.course.LearningActivity;

import java.util.List;

/**
 * 多角色片段的角色选择弹窗：选一个角色后以该角色打开 LearningActivity
 * (course_id, section_id, KEY_ROLE_ID)，再通知 OnSelectListener 并关闭。
 */
public class RoleSelectPanel extends PopupWindow {

    public interface OnSelectListener {
        void onSelected();
    }

    /**
     * A null role list gives a panel with only the cancel control. Rows call startActivity on the
     * given context directly.
     */
    public RoleSelectPanel(final Context context, final long courseId, final long sectionId, List<MofunshowRole> roles, final OnSelectListener listener) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.role_select_panel, null);
        LinearLayout list = (LinearLayout) root.findViewById(R.id.role_select_list);
        if (roles != null) {
            for (final MofunshowRole role : roles) {
                View item = inflater.inflate(R.layout.role_select_item, list, false);
                ((TextView) item.findViewById(R.id.role_select_name)).setText(role.role_name);
                PicassoEx.with(context).load(GsonHelper.getAsString(role.thumbnail, "100x100"))
                        .placeholder(R.drawable.pic_avatar_placeholder).error(R.drawable.pic_avatar_placeholder)
                        .into((ImageView) item.findViewById(R.id.role_select_photo));
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, LearningActivity.class);
                        intent.putExtra("course_id", courseId);
                        intent.putExtra("section_id", sectionId);
                        // The role id is sent as a long under KEY_ROLE_ID, so the receiver has to
                        // read it as a long.
                        intent.putExtra(LearningActivity.KEY_ROLE_ID, (long) role.role_id);
                        context.startActivity(intent);
                        // The listener runs after the activity is started and before the popup
                        // closes.
                        if (listener != null) {
                            listener.onSelected();
                        }
                        dismiss();
                    }
                });
                list.addView(item);
            }
        }
        root.findViewById(R.id.role_select_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(root);
        // The popup is full width and as tall as its content, and touches outside it are allowed
        // to close it.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        // 有背景时点外面才会关闭
        setBackgroundDrawable(new ColorDrawable(0));
    }
}
