/*
 * An IntentService that keeps the ebisum table of EbiSumProvider in step with account balances
 * fetched from the server. On creation it empties that table through the ContentResolver. getMoney
 * posts a request with xUtils HttpUtils and parses the JSON reply into MoneyList with Gson. For
 * one state code, it replaces the table's contents with a single row built from the first root
 * entry. Because the writes go through the resolver, observers of the ebisum URI are notified by
 * the provider.
 */
package com.dd369.doying.service;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;

import com.dd369.doying.domain.MoneyBean;
import com.dd369.doying.domain.MoneyList;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class QueryMoneyService extends IntentService {

    private static final String TAG = "QueryMoneyService";


    /**
     * The platform instantiates services through a public no-argument constructor; the name passed
     * up is used for the IntentService worker thread.
     */
    public QueryMoneyService() {
        this("QueryMoneyService");
    }

    public QueryMoneyService(String name) {
        super(name);
    }

    /**
     * Uses the same authority and table path that EbiSumProvider registers.
     */
    private String ebiPath = "content://com.dd369.provider.ebpsumprovider/ebisum";
    ContentResolver resolver;
    @Override
    public void onCreate() {

        resolver = getContentResolver();

        //先清空
        resolver.delete(Uri.parse(ebiPath),null,null);
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }

    private void getMoney() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("duoduoId", "");
        String url = "http://www.shop.example/mobile/new/my_index_mobile.jsp?action=abe";

        // The send is asynchronous, and the result arrives only in the callback below.
        httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;

                Gson gson = new Gson();
                try {
                    MoneyList moneyList = gson.fromJson(result, MoneyList.class);
                    String state = moneyList.STATE;
                    // Only this state code writes anything; any other code, including the one
                    // checked next, leaves the table unchanged.
                    if("0002".equals(state)) {
                        MoneyBean moneyBean = (MoneyBean) moneyList.root.get(0);
                        // The three values are stored as strings under the abi, bbi and ebi
                        // columns.
                        String abi = moneyBean.TOTAL_MONEY_A;
                        String bbi = moneyBean.TOTAL_MONEY_B;
                        String ebi = moneyBean.A_RECORD;

                        ContentValues values = new ContentValues();
                        values.put("abi",abi);
                        values.put("bbi",bbi);
                        values.put("ebi",ebi);

                        // Deleting before inserting keeps the table at no more than one row.
                        resolver.delete(Uri.parse(ebiPath),null,null);
                        resolver.insert(Uri.parse(ebiPath),values);
                    }else if("0214".equals(state)){

                    }

                }catch (Exception e){

                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }
}
