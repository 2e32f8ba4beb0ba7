/*
 * Full-screen search overlay for picking a country or region. The caller supplies candidates with
 * setSourceList, adds the view with attachTo and registers an item click listener. Pressing the
 * keyboard's search action filters the source list on a computation thread by whether each
 * localized name contains the typed text. On the main thread it then copies the matches into
 * resultList, refreshes the adapter and hides the keyboard. Clicked positions map back to items
 * through getResult, and detaching cancels a pending search and removes the click support.
 */
package com.brirevan.account.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirevan.account.R;
import com.brirevan.account.ui.adapter.SearchCountryOrRegionAdapter;
import com.brirevan.common.util.AreaCodeUtil;
import com.brirevan.common.widget.recycler.ItemClickSupport;
import com.brirevan.component.api.account.bean.CountryOrRegion;
import com.brirevan.http.business.BaseSubscriber;
import com.brirevan.widget.phone.editText.SearchEditText;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SearchView extends BaseGuideView {

    /**
     * Holds the latest matches; the adapter gets this same instance and each search refills it in
     * place, so adapter positions and getResult indexes agree.
     */
    private List<CountryOrRegion> resultList;
    private SearchCountryOrRegionAdapter adapter;
    /**
     * Candidates to search; must be set before the first search action, since it is passed
     * straight to Observable.from when the action fires.
     */
    private List<CountryOrRegion> sourceList;
    /**
     * Set only by attachTo; the back button and removeFromParent use it to take this view out
     * again.
     */
    private ViewGroup parentContainer;

    RecyclerView resultRecycler;
    EditText inputView;
    LinearLayout searchBox; // 目前未使用
    SearchEditText searchEditText; // 目前未使用
    /**
     * The running search, kept so onDetachedFromWindow can cancel it.
     */
    private Subscription subscription;

    /**
     * Attaches ItemClickSupport to the result list; the position given to the listener can be
     * turned into an item with getResult.
     */
    public void setOnItemCLickListener(ItemClickSupport.OnItemClickListener listener) {
        ItemClickSupport itemClickSupport = ItemClickSupport.addTo(resultRecycler);
        itemClickSupport.setOnItemClickListener(listener);
    }

    @Nullable
    public CountryOrRegion getResult(int position) {
        // Out-of-range positions, including -1, return null instead of throwing.
        if (resultList != null && position > -1 && position < resultList.size()) {
            return resultList.get(position);
        }
        return null;
    }

    public void removeFromParent(){
        if (parentContainer != null) parentContainer.removeView(this);
    }

    public SearchView(Context context) {
        super(context);
        init();
    }

    public SearchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SearchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr,
                      int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Runs from every constructor; the layout must be inflated first because all the findViewById
     * calls below look inside it.
     */
    private void init() {
        inflateGuideLayout(R.layout.view_search_country_or_region, R.id.tv_guide_top);
        searchEditText = (SearchEditText)findViewById(R.id.et_search);
        inputView = (EditText)findViewById(R.id.ic_et_search_view);
        searchBox = (LinearLayout)findViewById(R.id.ll_search_box);
        resultRecycler = (RecyclerView)findViewById(R.id.rv_search);
        findViewById(R.id.iv_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (parentContainer != null) {
                    parentContainer.removeView(SearchView.this);
                }
            }
        });

        inputView.setFocusable(true);
        inputView.setFocusableInTouchMode(true);
        inputView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Focus and the keyboard request happen here and again in attachTo, once the view has been
        // added to its parent.
        inputView.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(inputView, 0);
        resultRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new SearchCountryOrRegionAdapter();
        // resultList is still null here, so the adapter starts with zero rows; the list is created
        // just below and handed to the adapter on the first result.
        adapter.setData(resultList);
        resultRecycler.setAdapter(adapter);
        if (resultList == null) {
            resultList = new ArrayList<>();
        }
        inputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    resultRecycler.setBackgroundResource(R.color.white_F1F1F1);
                    // Matching is a case-sensitive substring test on the localized name: input
                    // "Can" matches a name "Canada" but "can" does not, and empty input matches
                    // nothing, leaving an empty list and the adapter's no-result row. toList emits
                    // one list once every candidate has been checked.
                    subscription = Observable.from(sourceList).filter(new Func1<CountryOrRegion, Boolean>() {
                        @Override
                        public Boolean call(CountryOrRegion countryOrRegion) {
                            String countryName = AreaCodeUtil.getCountryNameByCountryCode(getContext(),countryOrRegion.getCountryCode());
                            CharSequence inputText = v.getText();

                            if (!TextUtils.isEmpty(inputText) && !TextUtils.isEmpty(countryName)
                                    && countryName.contains(inputText.toString())) {
                                return true;

                            } else {
                                return false;
                            }
                        }
                    }).toList()
                            .subscribeOn(Schedulers.computation())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new BaseSubscriber<List<CountryOrRegion>>() {
                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                }

                                @Override
                                public void onNext(List<CountryOrRegion> countryOrRegions) {
                                    if (adapter != null) {
                                        // Refilled in place rather than replaced, so the adapter
                                        // and getResult keep sharing one list.
                                        resultList.clear();
                                        resultList.addAll(countryOrRegions);

                                        adapter.setData(resultList);
                                        // The context is cast to Activity; the keyboard is hidden
                                        // only after the new results are shown.
                                        Activity context = (Activity) getContext();
                                        if (context == null || inputView == null) {
                                            return;
                                        }
                                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                                        if (imm == null) {
                                            return;
                                        }
                                        imm.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
                                    }
                                }
                            });

                    // Returning true consumes the search action; other actions return false and
                    // get the default handling.
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void attachTo(ViewGroup parentContainer) {
        this.parentContainer = parentContainer;
        super.attachTo(this.parentContainer);

        // Asks for the keyboard again now that the view is in a container, since the request in
        // init ran before it had one.
        InputMethodManager inputMethodManager = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(inputView, 0);
        }
    }

    @Override
    public void inflateGuideLayout(@LayoutRes int layoutResId, @IdRes int fullWidthViewId) {
        super.inflateGuideLayout(layoutResId, fullWidthViewId);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching removes the click support and cancels a search still in flight, so onNext does
        // not refresh this view afterwards.
        ItemClickSupport.removeFrom(resultRecycler);
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    public void setSourceList(List<CountryOrRegion> sourceList) {
        // Stored by reference and read at each search, so changes made to the list before a search
        // are seen by it.
        this.sourceList = sourceList;
    }
}
