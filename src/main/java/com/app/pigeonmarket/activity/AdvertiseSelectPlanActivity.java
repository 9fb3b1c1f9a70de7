/*
 * Lets the user pick one of three advertising plans with switches and passes the choice on to the
 * payment screen. The switches behave as a single-choice group: turning one on turns the other two
 * off, and selectedPlan holds 0 for annual, 1 for bi-annual, 2 for monthly or -1 for none.
 * Proceeding with a plan starts PaymentActivity with the plan's cost, its index as a string and
 * the advertise extra taken from the starting intent.
 */
package com.app.pigeonmarket.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.app.pigeonmarket.R;
import com.app.pigeonmarket.utilities.Constants;
import com.app.pigeonmarket.utilities.Utility;

public class AdvertiseSelectPlanActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    Button btnProceedToPayment;
    TextView tvMonthlyPlan, tvBiAnnualPlan, tvAnnualPlan;
    Switch swMonthlyPlan, swBiAnnualPlan, swAnnualPlan;
    /**
     * Index of the chosen plan; -1 means none, and turning any switch off resets it to -1.
     */
    int selectedPlan = -1;
    ImageView ivBack;
    private LinearLayout llSelectPlanContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_advertise_select_plan);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        llSelectPlanContainer = (LinearLayout) findViewById(R.id.activity_select_plan_container);
        btnProceedToPayment = (Button) findViewById(R.id.btn_proceed_payment);
        tvAnnualPlan = (TextView) findViewById(R.id.tv_annual_plan_cost);
        tvBiAnnualPlan = (TextView) findViewById(R.id.tv_bi_annual_plan_cost);
        tvMonthlyPlan = (TextView) findViewById(R.id.tv_monthly_plan_cost);
        swAnnualPlan = (Switch) findViewById(R.id.sw_annual_plan_cost);
        swBiAnnualPlan = (Switch) findViewById(R.id.sw_bi_annual_plan_cost);
        swMonthlyPlan = (Switch) findViewById(R.id.sw_monthly_plan_cost);
        ivBack = (ImageView) findViewById(R.id.iv_back);

        initPlansCost();

        btnProceedToPayment.setOnClickListener(this);
        ivBack.setOnClickListener(this);

        swAnnualPlan.setOnCheckedChangeListener(this);
        swBiAnnualPlan.setOnCheckedChangeListener(this);
        swMonthlyPlan.setOnCheckedChangeListener(this);
        ivBack.setOnClickListener(this);


    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_proceed_payment:
                if (selectedPlan == -1) {
                    Utility.ShowSnackBar(getResources().getString(R.string.advertise_select_plan), llSelectPlanContainer);
                } else {
                    Intent intent = new Intent(this, PaymentActivity.class);
                    // The cost comes from getSelectedPlanCost, so index 2 sends the monthly plan
                    // cost, while planType carries the index itself as text.
                    intent.putExtra("planCost", getSelectedPlanCost(selectedPlan));
                    intent.putExtra("planType", String.valueOf(selectedPlan));
                    intent.putExtra("advertise",getIntent().getSerializableExtra("advertise"));
                    startActivity(intent);
                }
                break;
            case R.id.iv_back:
                finish();
                break;

        }
    }

    /**
     * initPlansCost() method is used to set Monthly, Biannual
     * and annual plans cost.
     */
    public void initPlansCost() {
        // The costs are shown through toString here and unboxed to int in getSelectedPlanCost, so
        // these constants are Integer objects.
        tvAnnualPlan.setText(Constants.ANNUAL_PLAN.toString());
        tvBiAnnualPlan.setText(Constants.BI_ANNUAL_PLAN.toString());
        tvMonthlyPlan.setText(Constants.MONTHLY_PLAN.toString());
    }


    /**
     * onCheckedChanged() method is used to
     * handle switch button checked changes
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if(!isChecked){
            selectedPlan=-1;
            return;
        }
        switch (compoundButton.getId()) {
            case R.id.sw_annual_plan_cost:
                swBiAnnualPlan.setChecked(false);
                swMonthlyPlan.setChecked(false);
                // Set only after the other switches are unchecked, because each uncheck calls this
                // listener again with isChecked false and resets selectedPlan to -1.
                selectedPlan=0;
                break;

            case R.id.sw_bi_annual_plan_cost:
                swAnnualPlan.setChecked(false);
                swMonthlyPlan.setChecked(false);
                selectedPlan=1;
                break;

            case R.id.sw_monthly_plan_cost:
                swBiAnnualPlan.setChecked(false);
                swAnnualPlan.setChecked(false);
                selectedPlan=2;
                break;
        }
    }

    /**
     * getSelectedPlanCost() is used to
     * return user selected plan cost.
     */
    public int getSelectedPlanCost(int value) {
        // Maps a plan index to its cost: 0 gives the annual cost, 1 the bi-annual cost and 2 the
        // monthly cost; any other index gives -1.
        if (value == 0)
            return Constants.ANNUAL_PLAN;
        else if (value == 1)
            return Constants.BI_ANNUAL_PLAN;
        else if (value == 2)
            return Constants.MONTHLY_PLAN;
        return -1;
    }
}
