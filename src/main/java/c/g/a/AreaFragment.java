package c.g.a;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import c.d.b.s.t.s0;

import com.fenvetia.qfirst.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lists questions near the user, paged by a location search key. Each page is filtered against the
 * user's own, blocked and already listed questions. Pages are chained until a minimum count of new
 * items is reached or the data runs out.
 */
public class AreaFragment extends Fragment implements OnUserExitingFragmentListener {

    private static final String TAG = "AreaIXM";
    private String currentUserID;
    private RecyclerView findAreaRecycleView;
    private c.d.b.s.h usersRef;
    private View areaFragmentView;
    private final List<QuestionRecord> questionsList = new ArrayList<>();
    /**
     * Maps each listed question ID to its search key. isItemValidated uses it to reject repeats,
     * and nothing in this class clears it, so a question is listed at most once per fragment
     * instance.
     */
    private HashMap<String, String> questionNodeKeyToSearchKey = new HashMap<>();
    private LinearLayoutManager mLayoutManager;
    private AreaAdapter areaAdapter;

    /**
     * isLoading guards against overlapping page requests. It must be reset on every exit path,
     * including cancelled reads, or scrolling stops loading more.
     */
    private boolean isLoading;
    private boolean isScrolling;
    private boolean isInitialLoadDone ;
    /**
     * The next two flags are per-load state. startLoadingIsDoneProcess resets both once a load
     * ends.
     */
    private boolean isMinimumValidatedDataCountReached;
    private boolean isEndOfDataReachedBySearchProcess;

    private TextView noResultsFoundAreaFragment_tv;
    private Resources myRes;

    private c.d.b.s.h questionsRef, contactsRef, messagesRef, countdownsRef, blockedRef, blockedQuestionsRef, notificationsRef, statsRef, matchesRef
            , triggersRef, answersRef, answeredRef, chatCountdownsTriggerRef;

    private FirebaseAuth mAuth;
    private Toast mainToast;

    private int TOTAL_NUMBER_OF_ITEMS_FOR_INITIAL_LOAD;
    private int TOTAL_NUMBER_OF_ITEMS_FOR_REGULAR_LOAD;
    private int MINIMUM_NUMBER_OF_VALIDATED_ITEMS_DURING_INITIAL_LOAD;
    private int MINIMUM_NUMBER_OF_VALIDATED_ITEMS_AFTER_FIRST_LOAD;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private String SEARCH_KEY_COUNTRY_STATE_COUNTY_value;
    private String SEARCH_KEY_GENDER_COUNTRY_STATE_COUNTY_value;
    private String SEARCH_KEY_COUNTRY_STATE_CITY_value;
    private String SEARCH_KEY_GENDER_COUNTRY_STATE_CITY_value;
    private String SEARCH_KEY_COUNTRY_STATE_value;
    private String SEARCH_KEY_GENDER_COUNTRY_STATE_value;
    private String SEARCH_KEY_COUNTRY_CITY_value;
    private String SEARCH_KEY_GENDER_COUNTRY_CITY_value;
    private String SEARCH_KEY_COUNTRY_value;
    private String SEARCH_KEY_GENDER_COUNTRY_value;

    private c.d.b.s.n mQuery;
    private ProgressBar progressBar;
    private String currentSearchKeyStringUsed;
    private FloatingActionButton fab;

    private c.d.b.s.n getBottomQuestionFirebaseQuery, getTopQuestionFirebaseQuery, getBlockedQuestionsListFirebaseQuery, getBlockedListFirebaseQuery;

    private String lastRetrievedQuestionSearchKey;
    private String previousLastRetrievedQuestionSearchKey;
    private String lastRetrievedQuestionNodeKey;
    private String lastValidatedRetrievedQuestionNodeKey;
    private boolean isUserExitingApplicationFromFragment = true;
    private boolean isRetrievingHighestQuestionsProcess = true;
    private boolean isOnCreateViewDone = false;
    private boolean isUserIDAvailable = false;

    private TabLayout myTabLayout;
    private BottomNavigationView bottomNav;

    private String topQuestionSearchKey;
    private String bottomQuestionSearchKey;

    private String userAge;

    private c.d.b.s.p topQuestionValueEventListener, bottomQuestionValueEventListener, blockedQuestionsValueEventListener, blockedValueEventListener;
    /**
     * Validated items pile up here across chained queries until the minimum is reached. Only then
     * are they handed to the adapter. startLoadingIsDoneProcess empties it.
     */
    private List<QuestionRecord> newValidatedQuestionsList = new ArrayList<>();

    private String countryDisplayString;
    private String stateCountryDisplayString;

    private String retrievedUserGenderShown;
    private String retrievedUserAgeRangeSearchShown;

    private String retrievedUserGender;
    private String retrievedUserCity;
    private String retrievedUserState;
    private String retrievedUserStateCode;
    private String retrievedUserCountryCode;
    private String retrievedUserLocalCounty;
    private String retrievedUserZipCode;
    private String queryResultMessageToDisplayString;
    private HashMap<String, Integer> blockedUsersList;
    private HashMap<String, Integer> blockedQuestionsList;
    private int searchProcessCountNumber = 0;
    private int queryResultsCount = 0;

    private OnUserExitingFragmentListener myOnUserExitingFragmentListener;

    public AreaFragment() {
        // Required empty public constructor
    }

    @SuppressLint("ShowToast")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order below matters. The user ID is needed by the preferences step and the adapter.
        // The search key names must exist before any query result is matched against them. The
        // loading sizes must be set before the initial query.
        areaFragmentView = inflater.inflate(R.layout.fragment_area, container, false);

        isOnCreateViewDone = true;
        myRes = getResources();
        mAuth = FirebaseAuth.getInstance();
        startMainStartGetUserIDProcess(mAuth);
        startRetrieveDataFromSharedPreferencesProcess(currentUserID);
        initializeSearchKeysVariable();
        setLoadingParametersVariable();

        usersRef = c.d.b.s.j.a().b().q(myRes.getString(R.string.FirebaseNodeUsers));
        questionsRef = c.d.b.s.j.a().b().q(myRes.getString(R.string.FirebaseNodeQuestions));
        statsRef = c.d.b.s.j.a().b().q(myRes.getString(R.string.FirebaseNodeStats));
        answersRef = c.d.b.s.j.a().b().q(myRes.getString(R.string.FirebaseNodeAnswers));
        answeredRef = c.d.b.s.j.a().b().q(myRes.getString(R.string.FirebaseNodeAnswered));
        countdownsRef = c.d.b.s.j.a().b().q(myRes.getString(R.string.FirebaseNodeChats));
        blockedRef = c.d.b.s.j.a().b().q(myRes.getString(R.string.FirebaseNodeBlocked));
        blockedQuestionsRef = c.d.b.s.j.a().b().q(myRes.getString(R.string.FirebaseNodeBlockedQuestions));
        contactsRef = c.d.b.s.j.a().b().q(myRes.getString(R.string.FirebaseNodeContacts));
        messagesRef = c.d.b.s.j.a().b().q(myRes.getString(R.string.FirebaseNodeMessages));
        notificationsRef = c.d.b.s.j.a().b().q(myRes.getString(R.string.FirebaseNodeNotifications));
        matchesRef = c.d.b.s.j.a().b().q(myRes.getString(R.string.FirebaseNodeMatches));
        triggersRef = c.d.b.s.j.a().b().q(myRes.getString(R.string.FirebaseNodeTriggers));
        chatCountdownsTriggerRef = c.d.b.s.j.a().b().q(getString(R.string.FirebaseNodeChatCountdownsTrigger));
        mSwipeRefreshLayout = areaFragmentView.findViewById(R.id.swipe_refresh_layout);
        if (getContext() != null) {
            mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        }
        noResultsFoundAreaFragment_tv = areaFragmentView.findViewById(R.id.area_fragment_no_result_tv);
        findAreaRecycleView = areaFragmentView.findViewById(R.id.find_area_recycler_list);
        progressBar = areaFragmentView.findViewById(R.id.areaProgressBar_pb);

        AppUtils.setProgressBarColorForApiBelow23(getContext(), progressBar, TAG);

        queryResultMessageToDisplayString = myRes.getString(R.string.questionsFragmentNoResultsFound);

        if (getActivity() != null) {
            bottomNav = getActivity().findViewById(R.id.bottom_navigation);
            myTabLayout = getActivity().findViewById(R.id.main_tabs);
        }

        mLayoutManager = new LinearLayoutManager(getContext());
        findAreaRecycleView.setLayoutManager(mLayoutManager);

        // The adapter receives currentUserID and the node references, so both must be set before
        // this line.
        areaAdapter = new AreaAdapter(questionsList, getContext(), myRes, currentUserID, questionsRef, contactsRef, messagesRef,
                countdownsRef, notificationsRef, blockedRef, statsRef, blockedQuestionsRef, usersRef, answeredRef,
                matchesRef, triggersRef, answersRef, chatCountdownsTriggerRef, isUserExitingApplicationFromFragment, myTabLayout
        );
        findAreaRecycleView.setAdapter(areaAdapter);

        // Runs only after the adapter is attached, because results are appended to questionsList
        // and announced through areaAdapter.
        startInitialQueriesProcess(currentUserID);

        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.h() {
                    @Override
                    public void onRefresh() {
                        // Pull to refresh does not reload in place. It reselects the tab through
                        // startRecreateAreaFragment.
                        mSwipeRefreshLayout.setRefreshing(false);
                        startRecreateAreaFragment();
                    }
                }
        );

        findAreaRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // If the recycler view is scrolled by the user (by a touch gesture)
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // Only a user drag arms the load trigger, so programmatic scrolls never
                    // request pages.
                    isScrolling = true;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                //Called when the scroll position of this recycler view changes
                // Local variables to track the current items in view and scroll position
                int totalItemCount = mLayoutManager.getItemCount();
                int lastItem = mLayoutManager.findLastVisibleItemPosition();

                // If the user is scrolling down
                if (isScrolling && dy > 0) {
                    // Check if the end is reached and if we need more items
                    if (!isLoading)
                    {
                        // Fires within five items of the end. For example, with totalItemCount 20,
                        // a lastItem of 15 or more requests the next page.
                        if (lastItem + 5 >= totalItemCount) // trigger when there are 5 more items to reach the end
                        {
                            // Start request more data process call
                            isScrolling = false;
                            startRequestMoreDataProcess();
                        }
                    }
                }
            }
        });

        return areaFragmentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // isOnCreateViewDone is false when the view was not rebuilt since onStop. In that case the
        // tab is reselected instead of reusing stale state.
        if (!isOnCreateViewDone) {
            startRecreateAreaFragment();
        }
        else {
            // The ID may have been unavailable at creation, so it is fetched again before the
            // cached profile is reread.
            if (TextUtils.isEmpty(currentUserID)) {
                mAuth = FirebaseAuth.getInstance();
                startMainStartGetUserIDProcess(mAuth);
            }

            startRetrieveDataFromSharedPreferencesProcess(currentUserID);
        }
        // Assumes an exit from the app until something inside the app reports otherwise through
        // the adapter.
        setIsUserExitingApplicationFlagToTrue();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (areaAdapter != null) {
            // The adapter may have cleared the flag when the user moved elsewhere inside the app.
            // Its value wins over this fragment's own.
            isUserExitingApplicationFromFragment = areaAdapter.getIsUserExitingApplicationFromFragment();
        }
        // Requires onAttach to have stored the host listener. It is null only after onDetach.
        myOnUserExitingFragmentListener.onUserExitingFragmentEvent(isUserExitingApplicationFromFragment);
        // Makes the next onStart go through startRecreateAreaFragment.
        isOnCreateViewDone = false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The top and bottom key listeners are registered again by the next onCreateView.
        startRemovingListenerProcess();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isOnCreateViewDone = false;
        // Detaches the top and bottom key listeners so they stop updating after the fragment is
        // gone.
        startRemovingListenerProcess();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener, because onStop calls it unconditionally.
        if (context instanceof OnUserExitingFragmentListener) {
            myOnUserExitingFragmentListener = (OnUserExitingFragmentListener) context;
        }
        else {
            throw new RuntimeException(context.toString() + " must implement OnUserExitingFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        myOnUserExitingFragmentListener = null;
        isOnCreateViewDone = false;
        startRemovingListenerProcess();
    }

    private void setIsUserExitingApplicationFlagToFalse() {
        isUserExitingApplicationFromFragment = false;
    }

    private void setIsUserExitingApplicationFlagToTrue() {
        isUserExitingApplicationFromFragment = true;
    }

    private void startMainStartGetUserIDProcess (FirebaseAuth mAuth) {
        AppUtils.startGetUserIDProcess(mAuth, TAG);
        // currentUserID and isUserIDAvailable are copied from AppUtils after the lookup, so they
        // reflect whatever it holds at this moment.
        currentUserID = AppUtils.getMyCurrentUserID(TAG);
        isUserIDAvailable = AppUtils.isUserIDAvailable();
    }

    private void startRetrieveDataFromSharedPreferencesProcess(String currentUserID) {
        // The profile is read from shared preferences only once, while AppUtils reports it as not
        // yet retrieved. The cached values below are copied on every call.
        if (!AppUtils.isDataRetrievedFromSharedPreferences()) {
            Context currentContext = getContext();

            AppUtils.retrieveAndSaveDataFromSharedPreferences(currentContext, currentUserID, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true, true,
                    true, true, true, true, true, false, false, false, false, null, true, TAG);
        }

        userAge = AppUtils.getUserAge();
        retrievedUserGender = AppUtils.getUserGender();
        retrievedUserGenderShown = AppUtils.getGenderShown();
        retrievedUserAgeRangeSearchShown = AppUtils.getAgeRangeSearchShown();
        retrievedUserCity = AppUtils.getUserCity();
        retrievedUserStateCode = AppUtils.getUserStateCode();
        retrievedUserCountryCode = AppUtils.getUserCountryCode();
        retrievedUserLocalCounty = AppUtils.getUserLocalCounty();
        retrievedUserZipCode = AppUtils.getUserZipCode();

        startPostCalculationAfterRetrievingDataProcess();
    }

    private void startPostCalculationAfterRetrievingDataProcess() {
        // An empty age range keeps the plain no-results message. Otherwise the range is appended
        // to the age-specific message.
        String userAgeRangeString = AppUtils.getAgeRangeForDisplay(getContext(), retrievedUserAgeRangeSearchShown, TAG);

        if (!TextUtils.isEmpty(userAgeRangeString)) {
            queryResultMessageToDisplayString = myRes.getString(R.string.questionsFragmentNoResultsFoundWithSearchAge) + " " + userAgeRangeString;
        }

        // A country code equal to the not-available marker shows the warning text in place of both
        // location labels.
        if (AppUtils.isDataRetrievedFromSharedPreferences() && retrievedUserCountryCode != null && retrievedUserCountryCode.equalsIgnoreCase(myRes.getString(R.string.notAvailableValue))) {
            stateCountryDisplayString = myRes.getString(R.string.warningCountryNotDetectedMessage);
            countryDisplayString = myRes.getString(R.string.warningCountryNotDetectedMessage);
        }
        else if (!TextUtils.isEmpty(retrievedUserStateCode) & !TextUtils.isEmpty(retrievedUserCountryCode))  {
            if (!TextUtils.isEmpty(retrievedUserState)) {
                // Produces "state, country", for example "CA, US". The state code is used when no
                // state name is held.
                stateCountryDisplayString = String.format("%s, %s", retrievedUserState, retrievedUserCountryCode);
            }
            else {
                stateCountryDisplayString = String.format("%s, %s", retrievedUserStateCode, retrievedUserCountryCode);
            }

            if (!TextUtils.isEmpty(retrievedUserCountryCode)) {
                countryDisplayString = retrievedUserCountryCode;
            }
        }
        else {
            if (!TextUtils.isEmpty(retrievedUserCountryCode)) {
                countryDisplayString = retrievedUserCountryCode;
            }
        }
    }

    private void startRecreateAreaFragment() {

        // Both branches select tab index 2. When the view was not rebuilt, the bottom navigation
        // is also reset to the questions item first.
        if (!isOnCreateViewDone) {
            if (bottomNav != null)
                bottomNav.setSelectedItemId(R.id.nav_questions);

            if (myTabLayout != null && myTabLayout.getTabAt(2) != null) {
                TabLayout.Tab searchTab = myTabLayout.getTabAt(2);
                searchTab.select();
            }
        }
        else {
            if (myTabLayout != null && myTabLayout.getTabAt(2) != null) {
                TabLayout.Tab searchTab = myTabLayout.getTabAt(2);
                searchTab.select();
            }
        }
    }

    /**
     * Ends a load. It resets the per-load flags and empties the accumulator, so the next page
     * starts from zero validated items. It also marks the initial load done, so later pages use
     * the after-first-load minimum.
     */
    private void startLoadingIsDoneProcess() {
        isMinimumValidatedDataCountReached = false;
        isEndOfDataReachedBySearchProcess = false;
        mSwipeRefreshLayout.setRefreshing(false);
        isLoading = false;
        showOrHideNoResultsDisplayProcess(queryResultMessageToDisplayString);
        newValidatedQuestionsList.clear();
        isInitialLoadDone = true;
    }

    private void startRequestMoreDataProcess() {
        // No request is made when the cursor is already at the lowest key or another load is
        // running. In that case only the refresh indicator and isLoading are reset.
        if (!isMaxDataProcess() && !isLoading) {
            String loadingMessage = myRes.getString(R.string.fragmentToastLoadingMessage);
            startShowingToastProcess(loadingMessage, TAG);
            // Set before the query so that scroll events arriving meanwhile are ignored.
            isLoading = true;
            getQuestionsFromFirebase();
        }
        else {
            mSwipeRefreshLayout.setRefreshing(false);
            isLoading = false;
        }
    }

    private void startSavingLastRetrievedQuestionInfoProcess(QuestionRecord question) {
        startSavingLastRetrievedQuestionInfo(question);

        // If the cursor key does not change between two saves, paging from it cannot advance, so
        // the search is marked finished instead of repeating the same range.
        if (!TextUtils.isEmpty(lastRetrievedQuestionSearchKey) && lastRetrievedQuestionSearchKey.equals(previousLastRetrievedQuestionSearchKey)) {
            isEndOfDataReachedBySearchProcess = true;
        }
        else {
            previousLastRetrievedQuestionSearchKey = lastRetrievedQuestionSearchKey;
        }
    }

    private void startSavingLastRetrievedQuestionMainProcess(QuestionRecord question, int dataSnapshotKeyIndex) {
        // On paged results the first child (index 0) does not move the cursor, because the page
        // starts at the previous cursor key. It still does when it is the only result.
        if (isRetrievingHighestQuestionsProcess || queryResultsCount == 1 || dataSnapshotKeyIndex != 0) {
            startSavingLastRetrievedQuestionInfoProcess(question);
        }
    }

    /**
     * Builds the page query on the state-level index when a state code is known, otherwise on the
     * country-level index. As a side effect it sets currentSearchKeyStringUsed and shows the
     * location toast. It returns null when no country is known, or when the helper returns null or
     * an empty key or filter.
     */
    private c.d.b.s.n startGetQuestionsQuery(String queryLowerBoundValue, int queryLimitValue, boolean retrieveJustOneItem) {
        String modularSearchKeyStringUsed;
        String modularRealFilterUsedForQuery;
        c.d.b.s.n questionsQuery;

        if (!TextUtils.isEmpty(retrievedUserCountryCode)) {
            if (!TextUtils.isEmpty(retrievedUserStateCode)) {
                String[] modularQueryString = AppUtils.getSearchKeyAndFilterStringForQuery(myRes, myRes.getString(R.string.SEARCH_KEY_COUNTRY_STATE_name), retrievedUserGenderShown,
                        retrievedUserAgeRangeSearchShown, retrievedUserCountryCode, retrievedUserStateCode, retrievedUserLocalCounty, retrievedUserCity, TAG);

                if (modularQueryString == null) {
                    return null;
                }

                modularSearchKeyStringUsed = modularQueryString[0];
                modularRealFilterUsedForQuery = modularQueryString[1];

                // Set the search key used to perform the query
                currentSearchKeyStringUsed = modularSearchKeyStringUsed;

                // Both the key and the filter are needed to bound the range. An empty one makes
                // the caller show the no-results message instead of querying.
                if (TextUtils.isEmpty(currentSearchKeyStringUsed) || TextUtils.isEmpty(modularRealFilterUsedForQuery)) {
                    return null;
                }

                // With no cursor, the range starts at the filter itself, meaning the first page.
                if (TextUtils.isEmpty(queryLowerBoundValue)) {
                    queryLowerBoundValue = modularRealFilterUsedForQuery;
                }

                if (retrieveJustOneItem) {
                    questionsQuery = questionsRef
                            .h(currentSearchKeyStringUsed)
                            .n(queryLowerBoundValue)
                            .c(modularRealFilterUsedForQuery + "\uf8ff")
                            .g(1);
                }
                else {
                    questionsQuery = questionsRef
                            .h(currentSearchKeyStringUsed)
                            .n(queryLowerBoundValue)
                            .c(modularRealFilterUsedForQuery + "\uf8ff")
                            .f(queryLimitValue);
                }

                startShowingToastProcess(stateCountryDisplayString, TAG);
            }
            else {
                String[] modularQueryString = AppUtils.getSearchKeyAndFilterStringForQuery(myRes, myRes.getString(R.string.SEARCH_KEY_COUNTRY_name), retrievedUserGenderShown,
                        retrievedUserAgeRangeSearchShown, retrievedUserCountryCode, retrievedUserStateCode, retrievedUserLocalCounty, retrievedUserCity, TAG);

                if (modularQueryString == null) {
                    return null;
                }

                modularSearchKeyStringUsed = modularQueryString[0];
                modularRealFilterUsedForQuery = modularQueryString[1];

                // Set the search key used to perform the query
                currentSearchKeyStringUsed = modularSearchKeyStringUsed;

                if (TextUtils.isEmpty(currentSearchKeyStringUsed) || TextUtils.isEmpty(modularRealFilterUsedForQuery)) {
                    return null;
                }

                if (TextUtils.isEmpty(queryLowerBoundValue)) {
                    queryLowerBoundValue = modularRealFilterUsedForQuery;
                }

                if (retrieveJustOneItem) {
                    questionsQuery = questionsRef
                            .h(currentSearchKeyStringUsed)
                            .n(queryLowerBoundValue)
                            .c(modularRealFilterUsedForQuery + "\uf8ff")
                            .g(1);
                }
                else {
                    questionsQuery = questionsRef
                            .h(currentSearchKeyStringUsed)
                            .n(queryLowerBoundValue)
                            .c(modularRealFilterUsedForQuery + "\uf8ff")
                            .f(queryLimitValue);
                }

                startShowingToastProcess(countryDisplayString, TAG);
            }

            return questionsQuery;
        }

        // With no country code there is no index to search. The message shown explains that the
        // location must be set.
        queryResultMessageToDisplayString = "Cannot retrieve your country.\nPlease update your location in Settings";
        return null;
    }

    private void startGetQuestionsQueryProcess(String queryLowerBoundValue, int queryLimitValue, boolean retrieveJustOneItem) {
        // Cleared on every query. startSavingLastRetrievedQuestionMainProcess then applies the
        // skip-first-child rule to this query's results.
        isRetrievingHighestQuestionsProcess = false;
        mQuery = startGetQuestionsQuery(queryLowerBoundValue, queryLimitValue, retrieveJustOneItem);
        
        if (mQuery != null) {
            setQuerySingleListener();
        }
        else {
            showOrHideNoResultsDisplayProcess(queryResultMessageToDisplayString);
        }
    }

    private void getQuestionsFromFirebase() {
        if (!isMaxDataProcess()) {
                // With no cursor yet, paging starts from the beginning with the initial page size.
                if (TextUtils.isEmpty(lastRetrievedQuestionNodeKey)) {
                    startGetQuestionsQueryProcess(null, TOTAL_NUMBER_OF_ITEMS_FOR_INITIAL_LOAD, false);
                }
                else {
                    // The cursor question may have been deleted since it was read. Its existence
                    // is checked before paging from its search key.
                    questionsRef.q(lastRetrievedQuestionNodeKey).b(new c.d.b.s.p() {
                        @Override
                        public void onDataChange(@NonNull c.d.b.s.c_2 childDataSnapshot) {
                            if (childDataSnapshot.b()) {
                                startGetQuestionsQueryProcess(lastRetrievedQuestionSearchKey, TOTAL_NUMBER_OF_ITEMS_FOR_REGULAR_LOAD, false);
                            }
                            else {
                                // The cursor question is gone, so the last question already in the
                                // list becomes the cursor. If that is gone too, or the list is
                                // empty, paging restarts from the beginning; isItemValidated drops
                                // the repeats.
                                if (questionsList.size() > 0) {
                                    lastValidatedRetrievedQuestionNodeKey = questionsList.get(questionsList.size() - 1).getQuestionID();
                                    lastRetrievedQuestionNodeKey = lastValidatedRetrievedQuestionNodeKey;
                                    lastRetrievedQuestionSearchKey = questionNodeKeyToSearchKey.get(lastValidatedRetrievedQuestionNodeKey);

                                    questionsRef.q(lastRetrievedQuestionNodeKey).b(new c.d.b.s.p() {
                                        @Override
                                        public void onDataChange(@NonNull c.d.b.s.c_2 childDataSnapshot2) {
                                            if (childDataSnapshot2.b()) {
                                                startGetQuestionsQueryProcess(lastRetrievedQuestionSearchKey, TOTAL_NUMBER_OF_ITEMS_FOR_REGULAR_LOAD, false);
                                            }
                                            else {
                                                startGetQuestionsQueryProcess(null, TOTAL_NUMBER_OF_ITEMS_FOR_INITIAL_LOAD, false);
                                            }
                                        }

                                        @Override
                                        public void onCancelled(@NonNull c.d.b.s.d_2 databaseError) {
                                            mSwipeRefreshLayout.setRefreshing(false);
                                            isLoading = false;
                                        }
                                    });
                                }
                                else {
                                    startGetQuestionsQueryProcess(null, TOTAL_NUMBER_OF_ITEMS_FOR_INITIAL_LOAD, false);
                                }
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull c.d.b.s.d_2 databaseError) {
                            mSwipeRefreshLayout.setRefreshing(false);
                            isLoading = false;
                        }
                    });
                }
        }
        else {
            mSwipeRefreshLayout.setRefreshing(false);
            isLoading = false;
        }
    }

    /**
     * True when paging can go no further. This happens when the cursor already holds the lowest
     * search key, or when the highest and lowest keys are equal, meaning one key covers all
     * matches. Empty keys never count as the end.
     */
    private boolean isMaxDataProcess() {
        // Check with search keys -> Last search key versus Lowest search key
        if (!TextUtils.isEmpty(lastRetrievedQuestionSearchKey) && !TextUtils.isEmpty(bottomQuestionSearchKey)) {
            String lowestSearchKey = bottomQuestionSearchKey;

            if (lowestSearchKey.equals(lastRetrievedQuestionSearchKey)) {
                return true;
            }
        }

        // Check with search keys -> Highest search key versus Lowest search key
        if (!TextUtils.isEmpty(topQuestionSearchKey) && !TextUtils.isEmpty(bottomQuestionSearchKey)) {
            String highestSearchKey = topQuestionSearchKey;
            String lowestSearchKey = bottomQuestionSearchKey;

            return highestSearchKey.equals(lowestSearchKey);
        }
        return false;
    }

    // Display toast
    private void startShowingToastProcess (String toastMessage, String logTag) {

        if (!TextUtils.isEmpty(toastMessage)) {
            AppUtils.showToastMessage(getContext(), toastMessage, logTag);
        }
    }

    // Display toast
    private void showToastMessage(String toastMessage) {
        // Cancels the previous toast so rapid messages replace each other instead of queueing.
        if (mainToast != null)  {
            mainToast.cancel();
        }
        mainToast = Toast.makeText(getContext(), toastMessage, Toast.LENGTH_SHORT);
        mainToast.setGravity(Gravity.CENTER, mainToast.getXOffset() / 2, mainToast.getYOffset() / 2);

        mainToast.show();
    }

    private void addDataToAdapter(List<QuestionRecord> validatedQuestions) {
        // An empty list changes nothing, not even the no-results display.
        if (validatedQuestions.size() > 0) {
            // Place the validated items back to the adapter
            questionsList.addAll(validatedQuestions);
            showOrHideNoResultsDisplayProcess(queryResultMessageToDisplayString);

            if (areaAdapter.getItemCount() == 0) {
                areaAdapter.notifyItemRangeInserted(0, validatedQuestions.size());
                areaAdapter.notifyItemRangeChanged(0, validatedQuestions.size());
            }
            else {
                areaAdapter.notifyItemRangeInserted(areaAdapter.getItemCount() - validatedQuestions.size(), validatedQuestions.size());
                areaAdapter.notifyItemRangeChanged(areaAdapter.getItemCount() - validatedQuestions.size(), validatedQuestions.size());
            }
        }
    }

    private void startProcessingRetrievedItems(List<QuestionRecord> validatedQuestions) {
        // The first load and later loads use separate minimums. For example, with an initial
        // minimum of 5, a first page yielding 3 validated items triggers another page. If that
        // page adds 2 more, all 5 are added at once.
        boolean isDataCountReachedMinimum = isInitialLoadDone ? validatedQuestions.size() >= MINIMUM_NUMBER_OF_VALIDATED_ITEMS_AFTER_FIRST_LOAD : validatedQuestions.size() >= MINIMUM_NUMBER_OF_VALIDATED_ITEMS_DURING_INITIAL_LOAD;
        if (isDataCountReachedMinimum) {
            // Place the validated items back to the adapter
            addDataToAdapter(validatedQuestions);
            isMinimumValidatedDataCountReached = true;
        }
        else {
            // Too few new items so far. Another page is requested from the cursor, or whatever was
            // gathered is shown when the lowest key is reached.
            startLaunchOrStopSearchProcess();
        }
    }

    private void startLaunchOrStopSearchProcess() {
        if (!isMaxDataProcess()) {
            startGetQuestionsQueryProcess(lastRetrievedQuestionSearchKey, TOTAL_NUMBER_OF_ITEMS_FOR_REGULAR_LOAD, false);
        }
        else {
            // At the end of the data, the items gathered so far are shown even though they are
            // below the minimum.
            addDataToAdapter(newValidatedQuestionsList);
            isEndOfDataReachedBySearchProcess = true;
        }
    }

    private void startInitialQueriesProcess(String userID) {
        // Without a user ID, nothing is queried, because own questions could not be filtered out.
        // The user is asked to refresh instead.
        if (!TextUtils.isEmpty(userID)) {
            showProgressBar();
            isInitialLoadDone = false;
            isMinimumValidatedDataCountReached = false;
            isLoading = true;
            // The top and bottom key queries run first so isMaxDataProcess has bounds. Blocked
            // lists are loaded synchronously before the page query is issued, because
            // isItemValidated reads them in its callback.
            getBottomQuestionFromFirebase();
            getTopQuestionFromFirebase();
            startLoadingAllBlockedListsFromInternalMemoryProcess();
            isRetrievingHighestQuestionsProcess = true;
            startGetQuestionsQueryProcess(null, TOTAL_NUMBER_OF_ITEMS_FOR_INITIAL_LOAD, false);
        }
        else {
            AppUtils.showToastMessage(getContext(), myRes.getString(R.string.refreshMessage), TAG);
        }
    }

    private void showNoResultsDisplay(String noResultsMessage) {
        isLoading = false;
        mSwipeRefreshLayout.setRefreshing(false);
        hideProgressBar();
        // The text is set only when the view becomes visible. A message passed while it is already
        // shown does not replace the current text.
        if (noResultsFoundAreaFragment_tv.getVisibility() != View.VISIBLE) {
            noResultsFoundAreaFragment_tv.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(noResultsMessage)) {
                noResultsFoundAreaFragment_tv.setText(noResultsMessage);
            }
        }
    }

    private void showOrHideNoResultsDisplayProcess(String noResultsMessage) {
        if (questionsList.isEmpty()) {
            showNoResultsDisplay(noResultsMessage);
        }
        else {
            hideNoResultsDisplay();
        }
    }

    private void hideNoResultsDisplay() {
        hideProgressBar();
        if (noResultsFoundAreaFragment_tv.getVisibility() == View.VISIBLE) {
            noResultsFoundAreaFragment_tv.setVisibility(View.GONE);
        }
    }

    private void hideProgressBar() {
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
    }

    private void showProgressBar() {
        if (progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void setQuerySingleListener() {
        mQuery.b(new c.d.b.s.p() {
            @Override
            public void onDataChange(@NonNull c.d.b.s.c_2 dataSnapshot) {

                // An empty result means no more matching questions in range. The load is ended
                // without another query.
                if (dataSnapshot.h()) {
                    searchProcessCountNumber ++;
                    int dataSnapshotKeyIndex = 0;

                    for (c.d.b.s.c_2 childDataSnapshot : dataSnapshot.c()) {
                        // Refreshed before the cursor decision below, which treats a single-result
                        // page differently.
                        queryResultsCount = AppUtils.stringToInteger(String.valueOf(dataSnapshot.d()));

                        final QuestionRecord question = c.d.b.s.t.z0.o.a_2.b(childDataSnapshot.a.m.getValue(), QuestionRecord.class);

                        if (question != null) {
                            if (isItemValidated(question)) {
                                newValidatedQuestionsList.add(question);
                                questionNodeKeyToSearchKey.put(question.getQuestionID(), getQuestionCorrectSearchKeyValue(question));
                            }

                            // Runs for every parsed question, including rejected ones, so the
                            // cursor advances past filtered-out items too.
                            startSavingLastRetrievedQuestionMainProcess(question, dataSnapshotKeyIndex);
                            dataSnapshotKeyIndex++;
                        }
                    }

                    // If the cursor stalled during this page, the gathered items are shown
                    // directly instead of chaining another query.
                    if (!isEndOfDataReachedBySearchProcess) {
                        startProcessingRetrievedItems(newValidatedQuestionsList);
                    }
                    else {
                        addDataToAdapter(newValidatedQuestionsList);
                    }
                }
                else {
                    // Items gathered by earlier chained pages are shown before the load ends.
                    addDataToAdapter(newValidatedQuestionsList);
                    isEndOfDataReachedBySearchProcess = true;
                }

                // Either condition ends the load. Otherwise a chained query is already pending and
                // will come back here.
                if (isMinimumValidatedDataCountReached || isEndOfDataReachedBySearchProcess) {
                    startLoadingIsDoneProcess();
                }
            }

            @Override
            public void onCancelled(@NonNull c.d.b.s.d_2 databaseError) {
                // A failed read is shown as no results. showNoResultsDisplay also resets
                // isLoading.
                showNoResultsDisplay(queryResultMessageToDisplayString);
            }
        });
    }

    private boolean isItemValidated(QuestionRecord question) {
        // Skip the user's own, blocked or already listed questions
        if (question.getQuestionOwnerID().equals(currentUserID) || blockedUsersList.containsKey(question.getQuestionOwnerID()) ||
                blockedQuestionsList.containsKey(question.getQuestionID()) ||
                        questionNodeKeyToSearchKey.containsKey(question.getQuestionID())) {
            return false;
        }

        return true;
    }

    private void startSavingLastRetrievedQuestionInfo(QuestionRecord question) {
        lastRetrievedQuestionSearchKey = getQuestionCorrectSearchKeyValue(question);
        lastRetrievedQuestionNodeKey = question.getQuestionID();
    }

    /**
     * Returns the question field that matches the index the current query ordered on. The cursor
     * and the top and bottom keys must come from that same field to be comparable. An unmatched or
     * empty key name gives null.
     */
    private String getQuestionCorrectSearchKeyValue(QuestionRecord question) {
        String searchKeyValue = null;
        if (!TextUtils.isEmpty(currentSearchKeyStringUsed) && currentSearchKeyStringUsed.equals(SEARCH_KEY_COUNTRY_STATE_COUNTY_value)) {
            searchKeyValue = question.getCountryStateCountyTimestamp();
        }
        else if (!TextUtils.isEmpty(currentSearchKeyStringUsed) && currentSearchKeyStringUsed.equals(SEARCH_KEY_GENDER_COUNTRY_STATE_COUNTY_value)) {
            searchKeyValue = question.getGenderCountryStateCountyTimestamp();
        }
        else if (!TextUtils.isEmpty(currentSearchKeyStringUsed) && currentSearchKeyStringUsed.equals(SEARCH_KEY_COUNTRY_STATE_CITY_value)) {
            searchKeyValue = question.getCountryStateCityTimestamp();
        }
        else if (!TextUtils.isEmpty(currentSearchKeyStringUsed) && currentSearchKeyStringUsed.equals(SEARCH_KEY_GENDER_COUNTRY_STATE_CITY_value)) {
            searchKeyValue = question.getGenderCountryStateCityTimestamp();
        }
        else if (!TextUtils.isEmpty(currentSearchKeyStringUsed) && currentSearchKeyStringUsed.equals(SEARCH_KEY_COUNTRY_STATE_value)) {
            searchKeyValue = question.getCountryStateTimestamp();
        }
        else if (!TextUtils.isEmpty(currentSearchKeyStringUsed) && currentSearchKeyStringUsed.equals(SEARCH_KEY_GENDER_COUNTRY_STATE_value)) {
            searchKeyValue = question.getGenderCountryStateTimestamp();
        }
        else if (!TextUtils.isEmpty(currentSearchKeyStringUsed) && currentSearchKeyStringUsed.equals(SEARCH_KEY_COUNTRY_CITY_value)) {
            searchKeyValue = question.getCountryCityTimestamp();
        }
        else if (!TextUtils.isEmpty(currentSearchKeyStringUsed) && currentSearchKeyStringUsed.equals(SEARCH_KEY_GENDER_COUNTRY_CITY_value)) {
            searchKeyValue = question.getGenderCountryCityTimestamp();
        }
        else if (!TextUtils.isEmpty(currentSearchKeyStringUsed) && currentSearchKeyStringUsed.equals(SEARCH_KEY_COUNTRY_value)) {
            searchKeyValue = question.getCountryTimestamp();
        }
        else if (!TextUtils.isEmpty(currentSearchKeyStringUsed) && currentSearchKeyStringUsed.equals(SEARCH_KEY_GENDER_COUNTRY_value)) {
            searchKeyValue = question.getGenderCountryTimestamp();
        }
        return searchKeyValue;
    }

    /**
     * Reads one boundary question to get the highest search key, used by isMaxDataProcess. It goes
     * through startGetQuestionsQuery, so it also sets currentSearchKeyStringUsed and shows the
     * location toast. The listener keeps the key updated, and a missing result or a cancellation
     * clears it.
     */
    private void getTopQuestionFromFirebase() {

        // Search the highest location based search key
        c.d.b.s.n highestQuestionDateQuery= startGetQuestionsQuery(null, 1, false);
        getTopQuestionFirebaseQuery = highestQuestionDateQuery;

        if (highestQuestionDateQuery != null) {
            c.d.b.s.p topQuestionChildListener = new c.d.b.s.p() {
                @Override
                public void onDataChange(@NonNull c.d.b.s.c_2 dataSnapshot) {

                    if (dataSnapshot.b()) {
                        for (c.d.b.s.c_2 childDataSnapshot : dataSnapshot.c()) {
                            final QuestionRecord question = c.d.b.s.t.z0.o.a_2.b(childDataSnapshot.a.m.getValue(), QuestionRecord.class);

                            if (question != null) {
                                topQuestionSearchKey = getQuestionCorrectSearchKeyValue(question);
                            }
                        }
                    }
                    else {
                        topQuestionSearchKey = null;
                    }
                }

                @Override
                public void onCancelled(@NonNull c.d.b.s.d_2 databaseError) {
                    topQuestionSearchKey = null;
                }
            };

            // The listener object is also kept in topQuestionValueEventListener, so
            // startRemovingListenerProcess can detach it from the same query.
            highestQuestionDateQuery.a(new s0(highestQuestionDateQuery.a, topQuestionChildListener, highestQuestionDateQuery.e()));
            topQuestionValueEventListener = topQuestionChildListener;
        }
    }

    private void getBottomQuestionFromFirebase() {

        // Differs from the top query only in retrieveJustOneItem. That flag selects the other
        // one-item limit in startGetQuestionsQuery, so this reads the opposite boundary.
        c.d.b.s.n lowestQuestionDateQuery= startGetQuestionsQuery(null, 1, true);
        getBottomQuestionFirebaseQuery = lowestQuestionDateQuery;

        if (lowestQuestionDateQuery != null) {
            c.d.b.s.p bottomQuestionChildListener = new c.d.b.s.p() {
                @Override
                public void onDataChange(@NonNull c.d.b.s.c_2 dataSnapshot) {

                    if (dataSnapshot.b()) {
                        for (c.d.b.s.c_2 childDataSnapshot : dataSnapshot.c()) {
                            final QuestionRecord question = c.d.b.s.t.z0.o.a_2.b(childDataSnapshot.a.m.getValue(), QuestionRecord.class);

                            if (question != null) {
                                bottomQuestionSearchKey = getQuestionCorrectSearchKeyValue(question);
                            }
                        }
                    }
                    else {
                        bottomQuestionSearchKey = null;
                    }
                }

                @Override
                public void onCancelled(@NonNull c.d.b.s.d_2 databaseError) {
                    bottomQuestionSearchKey = null;
                }
            };

            lowestQuestionDateQuery.a(new s0(lowestQuestionDateQuery.a, bottomQuestionChildListener, lowestQuestionDateQuery.e()));
            bottomQuestionValueEventListener = bottomQuestionChildListener;
        }
    }

    private void startRemovingListenerProcess() {

        if (getBottomQuestionFirebaseQuery != null) {
            getBottomQuestionFirebaseQuery.j(bottomQuestionValueEventListener);
        }

        if (getTopQuestionFirebaseQuery != null) {
            getTopQuestionFirebaseQuery.j(topQuestionValueEventListener);
        }

    }

    private void startLoadingAllBlockedListsFromInternalMemoryProcess() {
        // Index 0 holds blocked users keyed by owner ID, and index 1 holds blocked questions keyed
        // by question ID, as isItemValidated reads them.
        List<HashMap<String, Integer>> allBlockedListsMap = AppUtils.getAllBlockedListsMap(TAG);
        blockedUsersList = allBlockedListsMap.get(0);
        blockedQuestionsList = allBlockedListsMap.get(1);

        if (blockedUsersList != null)
            blockedUsersList.isEmpty();

        if (blockedQuestionsList != null)
            blockedQuestionsList.isEmpty();
    }

    /**
     * These are the index names that currentSearchKeyStringUsed is compared against. They must be
     * set before any query result is processed.
     */
    private void initializeSearchKeysVariable() {
        SEARCH_KEY_COUNTRY_STATE_COUNTY_value = myRes.getString(R.string.FirebaseNodeQuestionsNodeIndexSearch_country_state_county);
        SEARCH_KEY_GENDER_COUNTRY_STATE_COUNTY_value = myRes.getString(R.string.FirebaseNodeQuestionsNodeIndexSearch_gender_country_state_county);
        SEARCH_KEY_COUNTRY_STATE_CITY_value = myRes.getString(R.string.FirebaseNodeQuestionsNodeIndexSearch_country_state_city);
        SEARCH_KEY_GENDER_COUNTRY_STATE_CITY_value = myRes.getString(R.string.FirebaseNodeQuestionsNodeIndexSearch_gender_country_state_city);
        SEARCH_KEY_COUNTRY_STATE_value = myRes.getString(R.string.FirebaseNodeQuestionsNodeIndexSearch_country_state);
        SEARCH_KEY_GENDER_COUNTRY_STATE_value = myRes.getString(R.string.FirebaseNodeQuestionsNodeIndexSearch_gender_country_state);
        SEARCH_KEY_COUNTRY_CITY_value = myRes.getString(R.string.FirebaseNodeQuestionsNodeIndexSearch_country_city);
        SEARCH_KEY_GENDER_COUNTRY_CITY_value = myRes.getString(R.string.FirebaseNodeQuestionsNodeIndexSearch_gender_country_city);
        SEARCH_KEY_COUNTRY_value = myRes.getString(R.string.FirebaseNodeQuestionsNodeIndexSearch_country);
        SEARCH_KEY_GENDER_COUNTRY_value = myRes.getString(R.string.FirebaseNodeQuestionsNodeIndexSearch_gender_country);
    }

    private void setLoadingParametersVariable() {
        TOTAL_NUMBER_OF_ITEMS_FOR_INITIAL_LOAD = myRes.getInteger(R.integer.numberOfItemsToRetrieveForInitialLoad);
        // A regular page starts from the last cursor key, so its first child can be the question
        // already listed. The extra slot keeps the count of new items at the configured size; for
        // example, a configured 10 becomes a limit of 11.
        TOTAL_NUMBER_OF_ITEMS_FOR_REGULAR_LOAD = myRes.getInteger(R.integer.numberOfItemsToRetrieveForRegularLoad) + 1;

        MINIMUM_NUMBER_OF_VALIDATED_ITEMS_DURING_INITIAL_LOAD = myRes.getInteger(R.integer.minimumNumberOfValidatedItemsDuringForInitialLoad);
        MINIMUM_NUMBER_OF_VALIDATED_ITEMS_AFTER_FIRST_LOAD = myRes.getInteger(R.integer.minimumNumberOfValidatedItemsDuringForRegularLoad);
    }

    @Override
    public void onUserExitingFragmentEvent(Boolean isUserExitingApplication) {

    }
}
