package com.gardetia.smartcity.activities.searchservice;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardetia.smartcity.R;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.framework.BaseActivity;
import com.gardetia.smartcity.model.main.city.ZjsyCityModuleEntity;
import com.gardetia.smartcity.utils.PasswordVerifyHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Service search: finds the app's modules (the menu list held by ZjsyApplication) whose name
 * contains the keyword, keeps the searched keywords (SearchHistoryManager) and opens a module the
 * way the home screen does.
 */
public class SearchServiceActivity extends BaseActivity implements View.OnClickListener {
    private EditText searchInput;
    private View historyView;
    private ListView resultList;
    private final List<ZjsyCityModuleEntity> results = new ArrayList<ZjsyCityModuleEntity>();
    private SearchResultAdapter adapter;
    private SearchHistoryManager manager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modulesearch);
        RelativeLayout backButton = (RelativeLayout) findViewById(R.id.btn_left);
        backButton.setOnClickListener(this);
        findViewById(R.id.modulesearch_search).setOnClickListener(this);
        searchInput = (EditText) findViewById(R.id.et_search);
        historyView = findViewById(R.id.modulesearch_searchhistory);
        resultList = (ListView) findViewById(R.id.modulesearch_resultlist);
        adapter = new SearchResultAdapter(this, results);
        resultList.setAdapter(adapter);

        // The listeners are fields of a shared instance, so this screen replaces any listeners set
        // before it.
        manager = SearchHistoryManager.getInstance();
        manager.keywordListener = new SearchHistoryManager.OnKeywordClickListener() {
            @Override
            public void onKeywordClick(String key) {
                searchInput.setText(key);
                search(key);
            }
        };
        manager.moduleListener = new SearchHistoryManager.OnModuleClickListener() {
            @Override
            public void onModuleClick(ZjsyCityModuleEntity module) {
                openModule(module);
            }
        };
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The keyword is trimmed, so a keyword of spaces goes back to the history.
                    search(searchInput.getText().toString().trim());
                    // Only the search action is consumed; other editor actions get the default
                    // handling.
                    return true;
                }
                return false;
            }
        });
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openModule(results.get(position));
            }
        });
        showHistory();
    }

    private void showHistory() {
        View root = findViewById(android.R.id.content);
        manager.showKeywordHistory(this, root);
        manager.showPopularModules(this, root);
    }

    /** An empty keyword goes back to the history; otherwise the matching modules are listed. */
    final void search(String keyword) {
        // Results are cleared first, so neither branch shows old results.
        results.clear();
        if (keyword.length() == 0) {
            resultList.setVisibility(View.GONE);
            historyView.setVisibility(View.VISIBLE);
            showHistory();
            return;
        }
        // The keyword is recorded even when no module matches.
        manager.addKeyword(keyword);
        // Iterating a HashMap gives results in no set order. The map is empty until the menu
        // answer fills it.
        for (ZjsyCityModuleEntity module : ZjsyApplication.moduleMap.values()) {
            // This is a case-sensitive substring match, and modules without a name never match.
            if (module.getMenuName() != null && module.getMenuName().contains(keyword)) {
                results.add(module);
            }
        }
        // The keyword is set before notifying, so the rows draw with the new keyword.
        adapter.keyword = keyword;
        adapter.notifyDataSetChanged();
        historyView.setVisibility(View.GONE);
        resultList.setVisibility(View.VISIBLE);
    }

    private void openModule(ZjsyCityModuleEntity module) {
        // Only an isPassword of "1" asks for verification before the module opens.
        PasswordVerifyHelper.getInstance().verify("1".equals(module.getIsPassword()),
                module.getMenuCode(), R.id.modulesearch_resultlist, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.modulesearch_search:
                search(searchInput.getText().toString().trim());
                break;
        }
    }
}
