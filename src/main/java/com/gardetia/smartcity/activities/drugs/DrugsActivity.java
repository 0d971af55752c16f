/*
 * Shows a list of popular drug search terms fetched from the server and routes the user into the
 * drug search screen. onCreate sends request code 100080 with no parameters and shows a wait
 * dialog. The base activity later hands the answer to onPostHandle, which parses the
 * "popularSearch" array into popularSearches and binds it to the list. Tapping a term or the
 * search bar opens SearchDrugsActivity with that term or an empty keyword. Both ways out of the
 * screen log a "moduleOut" record.
 */
package com.gardetia.smartcity.activities.drugs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlavik.intelligenceportal_extends.recorddb.RecordManager;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.adapters.main.drugs.DrugsAdapter;
import com.gardetia.smartcity.cache.ApiRequest;
import com.gardetia.smartcity.cache.ApiResponse;
import com.gardetia.smartcity.framework.BaseActivity;
import com.gardetia.smartcity.utils.AppNavigator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DrugsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{
    private TextView titleText;
    
    private RelativeLayout backButton;
    
    private LinearLayout searchLayout;
    
    //大家都在搜
    private ListView drugListView;
    
    /**
     * Starts empty and is replaced by the parsed list on success; onItemClick indexes into it, and
     * the rows match because the adapter is built from this same list.
     */
    private List<String> popularSearches;
    
    private DrugsAdapter popularAdapter;
    
    private Gson gson;
    
    /**
     * Made in onCreate with the inherited mHandler, so responses come back through onPostHandle.
     */
    private ApiRequest dataRequest;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_drugs);
        
        dataRequest = new ApiRequest(this, mHandler);
        
        gson = new Gson();
        
        popularSearches = new ArrayList<String>();
        
        titleText = (TextView)findViewById(R.id.text_title);
        titleText.setText(getIntent().getStringExtra("title"));
        
        backButton = (RelativeLayout)findViewById(R.id.btn_left);
        drugListView = (ListView)findViewById(R.id.lv_drugs);
        searchLayout = (LinearLayout)findViewById(R.id.lin_search);
        Map<String,Object> params = new HashMap<String, Object>();
        // The parameter map is empty; onPostHandle recognises this response only by the code
        // 100080.
        dataRequest.request(100080,params);
        // Dismissed in onPostHandle whether the request succeeded or failed.
        showWaitDialog(true);
        
        //事件监听
        backButton.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        
        drugListView.setOnItemClickListener(this);
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_left:
                // Logs leaving the module under the intent's "key" extra before closing;
                // onBackPressed writes the same record, so both exits are logged.
                RecordManager.getInstance(DrugsActivity.this).addRecord("moduleOut", getIntent().getStringExtra("key"),"");
                finish();
                break;
            case R.id.lin_search:
                Intent intent = new Intent(DrugsActivity.this,SearchDrugsActivity.class);
                // An empty keyword opens the search screen with a blank box, and that screen still
                // loads its first page using the box text.
                intent.putExtra("keyWord", "");
                intent.putExtra("title", "药品查询");
                startActivity(intent);
                break;
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Intent intent = new Intent(DrugsActivity.this,SearchDrugsActivity.class);
        // position maps straight into popularSearches because no header views are added to this
        // list.
        intent.putExtra("keyWord", popularSearches.get(position));
        intent.putExtra("title", "药品查询");
        startActivity(intent);
    }
    
    @Override
    public void onPostHandle(int requestCode, Object data, int statusCode, String dataName)
    {
        super.onPostHandle(requestCode, data, statusCode, dataName);
        
        dismissWaitDialog();
        
        if (AppNavigator.isSuccessCode(statusCode))
        {
            if (requestCode == 100080)
            {
                // Assumes a successful 100080 response is an ApiResponse whose data is a
                // JSONObject; any other shape throws ClassCastException here.
                JSONObject jsonObject = ((JSONObject)((ApiResponse)data).data);
                try
                {
                    // getJSONArray throws JSONException when "popularSearch" is absent or is not
                    // an array; control then goes to the catch and the list stays unbound.
                    JSONArray popSearchJsonArray = jsonObject.getJSONArray("popularSearch");
                    if(popSearchJsonArray!=null && popSearchJsonArray.length()>0)
                    {
                        // Gson turns the JSON string array into a List<String>; for example, a
                        // two-element array gives two rows.
                        popularSearches = gson.fromJson(popSearchJsonArray.toString(), new TypeToken<List<String>>()
                        {
                        }.getType());
                        
                        if (popularSearches.size() <= 0)
                        {
                            Toast.makeText(DrugsActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(DrugsActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                    
                    // Only a non-empty list gets an adapter, so an empty answer leaves the list
                    // with no adapter at all.
                    if (popularSearches != null && popularSearches.size() > 0)
                    {
                        popularAdapter = new DrugsAdapter(DrugsActivity.this,popularSearches);
                        drugListView.setAdapter(popularAdapter);
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }
        else
        {
            if (requestCode == 100080)
            {
                Toast.makeText(DrugsActivity.this, "请求失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
            
        }
    }
    
    @Override
    public void onBackPressed()
    {
        // Writes the same moduleOut record as the back button, here for the system back key.
        RecordManager.getInstance(DrugsActivity.this).addRecord("moduleOut", getIntent().getStringExtra("key"),"");
        super.onBackPressed();
    }
}
