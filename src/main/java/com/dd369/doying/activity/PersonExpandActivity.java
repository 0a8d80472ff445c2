/*
 * Acts as a menu for the user's expansion lists. Each of the four rows and the selfProduct view
 * opens another screen, and the back button closes this one. The agent and dealer rows share
 * PersonExpandAgentActivity and tell it which list to show through the type and name extras. The
 * shop, supplier and self-product entries open their own activities without extras.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.doying.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class PersonExpandActivity extends Activity {
    @ViewInject(R.id.rl_person_expand_agent)
    private RelativeLayout rl_person_expand_agent;
    @ViewInject(R.id.rl_person_expand_dealer)
    private RelativeLayout rl_person_expand_dealer;
    @ViewInject(R.id.rl_person_expand_shop)
    private RelativeLayout rl_person_expand_shop;
    @ViewInject(R.id.rl_person_expand_supplier)
    private RelativeLayout rl_person_expand_supplier;
    @ViewInject(R.id.tv_personexpand_agent)
    private TextView tv_personexpand_agent;
    @ViewInject(R.id.tv_personexpand_dealer)
    private TextView tv_personexpand_dealer;
    @ViewInject(R.id.tv_personexpand_bsj)
    private TextView tv_personexpand_bsj;
    @ViewInject(R.id.tv_personexpand_supplier)
    private TextView tv_personexpand_supplier;
    @ViewInject(R.id.top_back)
    private ImageButton top_back;
    @ViewInject(R.id.top_text_center)
    private TextView top_text_center;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personexpand);
        // Binds every @ViewInject field; the listeners below need those fields set, so this call
        // stays right after setContentView.
        ViewUtils.inject(this);
        top_text_center.setText("我的拓展");
        top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rl_person_expand_agent.setOnClickListener(new View.OnClickListener() {//代理商
            @Override
            public void onClick(View v) {
                // The row is disabled while the intent is built and started, and enabled again
                // before the click handler returns.
                rl_person_expand_agent.setEnabled(false);
                Intent intent = new Intent(PersonExpandActivity.this, PersonExpandAgentActivity.class);
                // Type 1 with the name 代理商 (agent) selects the agent list in the shared target
                // activity.
                intent.putExtra("type", "1");
                intent.putExtra("name", "代理商");
                startActivity(intent);
                rl_person_expand_agent.setEnabled(true);
            }
        });
        rl_person_expand_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_person_expand_shop.setEnabled(false);
                // Opens PersonExpandAgentBsjActivity with no extras, unlike the agent and dealer
                // rows.
                Intent intent = new Intent(PersonExpandActivity.this, PersonExpandAgentBsjActivity.class);
                startActivity(intent);
                rl_person_expand_shop.setEnabled(true);
            }
        });
        rl_person_expand_dealer.setOnClickListener(new View.OnClickListener() {//经销商
            @Override
            public void onClick(View v) {
                rl_person_expand_dealer.setEnabled(false);
                Intent intent = new Intent(PersonExpandActivity.this, PersonExpandAgentActivity.class);
                // Same target as the agent row; only type 3 and the name 经销商 (dealer) differ.
                intent.putExtra("type", "3");
                intent.putExtra("name", "经销商");
                startActivity(intent);
                rl_person_expand_dealer.setEnabled(true);
            }
        });
        rl_person_expand_supplier.setOnClickListener(new View.OnClickListener() {//供货商
            @Override
            public void onClick(View v) {
                rl_person_expand_supplier.setEnabled(false);
                // Opens the supplier screen with no extras.
                Intent intent = new Intent(PersonExpandActivity.this, PersonSupplierActivity.class);
                startActivity(intent);
                rl_person_expand_supplier.setEnabled(true);
            }
        });
        // Looked up with findViewById instead of being injected; this entry skips the disable and
        // re-enable step that the four rows use.
        findViewById(R.id.selfProduct).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonExpandActivity.this, SelfProductActivity.class);
                startActivity(intent);
            }
        });
    }
}
