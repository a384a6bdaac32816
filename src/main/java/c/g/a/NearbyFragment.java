/*
 * Shows a scrolling list of other users' questions chosen by the user's stored location, loading
 * them from the database in pages and leaving out the user's own, blocked and already accepted
 * items. onCreateView reads the user ID and profile fields, builds the index names and page sizes,
 * creates the references and adapter, then calls startInitialQueriesProcess, which starts two
 * one-item boundary lookups and the first page query. Each page goes through
 * setQuerySingleListener: accepted rows collect in newValidatedQuestionsList, the last saved row
 * becomes the resume point, and more pages are chained until a minimum count or the end of data is
 * reached, after which startLoadingIsDoneProcess resets the per-load flags. Scrolling near the
 * bottom calls startRequestMoreDataProcess, and the isLoading flag keeps a new page request from
 * starting while one is running. questionsList is the same list object the adapter was built with,
 * so rows appear only through addDataToAdapter.
 */
package c.g.a;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import c.d.b.s.t.s0;

import com.fenvetia.qfirst.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements OnUserExitingFragmentListener itself with an empty callback, and also requires the
 * host activity to implement it; the host's copy is the one notified in onStop.
 */
public class NearbyFragment extends Fragment implements OnUserExitingFragmentListener {
    /**
     * Handed to NearbyAdapter at construction, set back to true in each onStart, and in onStop
     * replaced by the adapter's value before it is sent to the host.
     */
    private boolean isUserExitingApplicationFromFragment = true;
    /**
     * Page sizes and minimum counts are read from integer resources by
     * setLoadingParametersVariable and stay zero until onCreateView has called it.
     */
    private int TOTAL_NUMBER_OF_ITEMS_FOR_INITIAL_LOAD;
    /**
     * Holds the regular page resource plus one. A continuing page is given the last saved search
     * key as its start value, and startSavingLastRetrievedQuestionMainProcess skips its index 0,
     * so the extra slot keeps the count of new rows at the resource value; a resource of 10 makes
     * the query ask for 11 rows.
     */
    private int TOTAL_NUMBER_OF_ITEMS_FOR_REGULAR_LOAD;
    /**
     * Thresholds tested in startProcessingRetrievedItems against the running total of accepted
     * rows: the first applies until startLoadingIsDoneProcess sets isInitialLoadDone, the second
     * afterwards.
     */
    private int MINIMUM_NUMBER_OF_VALIDATED_ITEMS_DURING_INITIAL_LOAD;
    private int MINIMUM_NUMBER_OF_VALIDATED_ITEMS_AFTER_FIRST_LOAD;
    private String currentUserID;
    private TextView noResultsFoundNearbyFragment_tv;
    private RecyclerView findNearbyRecyclerView;
    private NearbyAdapter nearbyAdapter;
    private Context context;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ProgressBar progressBar;
    private BottomNavigationView bottomNav;
    private TabLayout myTabLayout;
    private Resources myRes;
    private View nearbyFragmentView;
    private boolean isRetrievingHighestQuestionsProcess = true;
    /**
     * Set when a load starts and cleared by startLoadingIsDoneProcess, showNoResultsDisplay or a
     * cancelled resume lookup; the scroll listener and startRequestMoreDataProcess both read it
     * before requesting a page.
     */
    private boolean isLoading = false;
    private boolean isScrolling = false;
    /**
     * True between onCreateView and the next onStop, onDestroy or onDetach; onStart uses it to
     * choose between refreshing profile data and startRecreateNearbyFragment.
     */
    private boolean isOnCreateViewDone = false;
    private boolean isInitialLoadDone = false;
    /**
     * Per-load end conditions: setQuerySingleListener finishes the load when either is true, and
     * startLoadingIsDoneProcess sets both back to false for the next request.
     */
    private boolean isMinimumValidatedDataCountReached = false;
    private boolean isEndOfDataReachedBySearchProcess = false;
    private boolean isUserIDAvailable = false;
    /**
     * Rows already shown. It is final and passed to NearbyAdapter, so it has to be changed in
     * place rather than replaced.
     */
    private final List<QuestionRecord> questionsList = new ArrayList<>();
    /**
     * Running total of accepted rows for the current load. It grows across chained page queries
     * and is cleared only by startLoadingIsDoneProcess, by which point addDataToAdapter has copied
     * its items into questionsList.
     */
    private List<QuestionRecord> newValidatedQuestionsList = new ArrayList<>();
    /**
     * Question ID to search key for every accepted row. isItemValidated rejects IDs already
     * present here, and getQuestionsFromFirebase reads it to recover a resume key for a shown
     * question.
     */
    private HashMap<String, String> questionNodeKeyToSearchKey = new HashMap<>();
    private LinearLayoutManager mLayoutManager;
    private String retrievedUserCountryCode;
    private String retrievedUserAgeRangeSearchShown;
    private String retrievedUserStateCode;
    private String retrievedUserZipCode;
    private String retrievedUserCity;
    private String retrievedUserLocalCounty;
    private String cityStateDisplayString;
    private String localCountyStateDisplayString;
    private String retrievedUserGender;
    private String retrievedUserGenderShown;
    private String userAge;
    private String SEARCH_KEY_COUNTRY_STATE_COUNTY;
    private String SEARCH_KEY_GENDER_COUNTRY_STATE_COUNTY;
    private String SEARCH_KEY_COUNTRY_STATE_CITY;
    private String SEARCH_KEY_GENDER_COUNTRY_STATE_CITY;
    private String SEARCH_KEY_COUNTRY_STATE;
    private String SEARCH_KEY_GENDER_COUNTRY_STATE;
    private String SEARCH_KEY_COUNTRY_CITY;
    private String SEARCH_KEY_GENDER_COUNTRY_CITY;
    private String SEARCH_KEY_COUNTRY;
    private String SEARCH_KEY_GENDER_COUNTRY;
    /**
     * Name of the index used by the latest query built; startGetQuestionsQuery sets it and
     * getQuestionCorrectSearchKeyValue reads it, so a search key can be derived only after some
     * query has been built.
     */
    private String currentSearchKeyStringUsed;
    /**
     * Message for the no-results view: the age range text from
     * startPostCalculationAfterRetrievingDataProcess, or a missing-location text set by
     * startGetQuestionsQuery.
     */
    private String queryResultMessageToDisplayString;
    private c.d.b.s.n mQuery;
    private int searchProcessCountNumber = 0;
    /**
     * Row count of the latest page; a value of 1 lets startSavingLastRetrievedQuestionMainProcess
     * save the row at index 0.
     */
    private int queryResultsCount = 0;
    /**
     * Search keys found by the two one-item boundary lookups; null until their listeners answer,
     * or when they find nothing. isMaxDataProcess compares them with the resume key.
     */
    private String topQuestionSearchKey;
    private String bottomQuestionSearchKey;
    /**
     * Resume point: node ID and search key of the last row saved from a page, whether or not that
     * row was accepted.
     */
    private String lastRetrievedQuestionNodeKey;
    private String lastValidatedRetrievedQuestionNodeKey;
    private String lastRetrievedQuestionSearchKey;
    /**
     * Search key saved just before the current one; seeing the same key twice in a row marks the
     * end of data.
     */
    private String previousLastRetrievedQuestionSearchKey;
    private c.d.b.s.h usersRef;
    private c.d.b.s.h questionsRef;
    private c.d.b.s.h statsRef;
    private c.d.b.s.h answersRef;
    private c.d.b.s.h answeredRef;
    private c.d.b.s.h countdownsRef;
    private c.d.b.s.h blockedRef;
    private c.d.b.s.h blockedQuestionsRef;
    private c.d.b.s.h matchesRef;
    private c.d.b.s.h contactsRef;
    private c.d.b.s.h messagesRef;
    private c.d.b.s.h notificationsRef;
    private c.d.b.s.h triggersRef;
    private c.d.b.s.h chatCountdownsTriggerRef;
    private FirebaseAuth mAuth;
    private static final String logTagString = "NearbyIXM";
    private OnUserExitingFragmentListener myOnUserExitingFragmentListener;
    private HashMap<String, Integer> blockedUsersList;
    private HashMap<String, Integer> blockedQuestionsList;
    /**
     * Kept together with their queries so startRemovingListenerProcess can pass each listener back
     * to the query it was registered on.
     */
    private c.d.b.s.p bottomQuestionValueEventListener;
    private c.d.b.s.p topQuestionValueEventListener;
    private c.d.b.s.n getBottomQuestionFirebaseQuery;
    private c.d.b.s.n getTopQuestionFirebaseQuery;

    //---------------------< Load Data Processes >--------------------------

    private void startRemovingListenerProcess(){
        // Passes each stored boundary listener to j on its own query. The null checks cover the
        // case where startGetQuestionsQuery returned null, for example with no stored country
        // code, so no listener was ever registered.
        if(getBottomQuestionFirebaseQuery != null) {
            getBottomQuestionFirebaseQuery.j(bottomQuestionValueEventListener);
        }

        if(getTopQuestionFirebaseQuery != null) {
            getTopQuestionFirebaseQuery.j(topQuestionValueEventListener);
        }

    }

    /**
     * Looks up bottomQuestionSearchKey with a one-item query that starts at the filter value
     * (search key null) and has isReturnOnlyOneItem true, which makes startGetQuestionsQuery end
     * the chain with g(1) rather than f(limit). The answer arrives later through the listener, so
     * isMaxDataProcess may run before it is known.
     */
    private void getBottomQuestionFromFirebase(){
        getBottomQuestionFirebaseQuery = startGetQuestionsQuery(null, 1, true);
        if(getBottomQuestionFirebaseQuery != null) {
            // Derives the key with the current index name; no data and cancellation both reset it
            // to null, which switches off the matching halves of isMaxDataProcess.
            bottomQuestionValueEventListener = new c.d.b.s.p() {
                @Override
                public void onDataChange(c.d.b.s.c_2 dataSnapshot) {
                    if (dataSnapshot.b()) {
                        for (c.d.b.s.c_2 item : dataSnapshot.c()) {
                            // Rows that convert to null are skipped; if several rows came back,
                            // the last non-null one would set the key.
                            QuestionRecord retrievedItem = c.d.b.s.t.z0.o.a_2.b(item.a.m.getValue(), QuestionRecord.class);
                            if (retrievedItem != null) {
                                bottomQuestionSearchKey = getQuestionCorrectSearchKeyValue(retrievedItem);
                            }
                        }
                    } else {
                        bottomQuestionSearchKey = null;
                    }
                }

                @Override
                public void onCancelled(c.d.b.s.d_2 databaseError) {
                    bottomQuestionSearchKey = null;
                }
            };

            getBottomQuestionFirebaseQuery.a(new s0(getBottomQuestionFirebaseQuery.a, bottomQuestionValueEventListener,
                    getBottomQuestionFirebaseQuery.e()));
        }
    }

    /**
     * Same pattern as getBottomQuestionFromFirebase, but with isReturnOnlyOneItem false, so this
     * one-item query goes through the f(limit) branch with a limit of 1 and fills
     * topQuestionSearchKey.
     */
    private void getTopQuestionFromFirebase(){
        getTopQuestionFirebaseQuery = startGetQuestionsQuery(null, 1, false);
         if(getTopQuestionFirebaseQuery != null) {
            topQuestionValueEventListener = new c.d.b.s.p() {
                @Override
                public void onDataChange(c.d.b.s.c_2 dataSnapshot) {
                    if (dataSnapshot.b()) {
                        for (c.d.b.s.c_2 item : dataSnapshot.c()) {
                            QuestionRecord retrievedItem = c.d.b.s.t.z0.o.a_2.b(item.a.m.getValue(), QuestionRecord.class);
                            if (retrievedItem != null) {
                                topQuestionSearchKey = getQuestionCorrectSearchKeyValue(retrievedItem);
                            }
                        }
                    } else {
                        topQuestionSearchKey = null;
                    }
                }

                @Override
                public void onCancelled(c.d.b.s.d_2 databaseError) {
                    topQuestionSearchKey = null;
                }
            };

            getTopQuestionFirebaseQuery.a(new s0(getTopQuestionFirebaseQuery.a, topQuestionValueEventListener,
                    getTopQuestionFirebaseQuery.e()));
        }
    }

    /**
     * Starts a fresh load: the two boundary lookups, then the blocked lists, then the first page.
     * The blocked lists are read before the page query because isItemValidated checks both maps as
     * soon as rows arrive. With an empty user ID nothing is queried and only a refresh toast is
     * shown.
     */
    private void startInitialQueriesProcess(String currentUserID){
        if(!TextUtils.isEmpty(currentUserID)) {
            showProgressBar();
            // Resetting these makes startProcessingRetrievedItems use the initial minimum again,
            // and isLoading holds off scroll requests until this load finishes.
            isInitialLoadDone = false;
            isMinimumValidatedDataCountReached = false;
            isLoading = true;

            //retrieve last question search key
            getBottomQuestionFromFirebase();

            //retrieve most recent question search key
            getTopQuestionFromFirebase();

            //Step 1: Retrieve all blocked items
            startLoadingAllBlockedListsFromInternalMemoryProcess();

            //Step 2: Query Firebase
            isRetrievingHighestQuestionsProcess = true;
            // Sized for the initial load and started from the filter value itself, since no resume
            // key exists yet.
            startGetQuestionsQueryProcess(null, TOTAL_NUMBER_OF_ITEMS_FOR_INITIAL_LOAD, false);
        } else {
            AppUtils.showToastMessage(getContext(), myRes.getString(R.string.refreshMessage), logTagString);
        }

    }

    /**
     * AppUtils returns the blocked users map at index 0 and the blocked questions map at index 1;
     * isItemValidated calls containsKey on both.
     */
    private void startLoadingAllBlockedListsFromInternalMemoryProcess(){
        List<HashMap<String, Integer>> blockedListsTypeList = AppUtils.getAllBlockedListsMap(logTagString);
        blockedUsersList =  blockedListsTypeList.get(0);
        blockedQuestionsList = blockedListsTypeList.get(1);

        if(blockedUsersList != null) {
            if(!blockedUsersList.isEmpty()) {

            }
        }

        if(blockedQuestionsList != null) {
            if(!blockedQuestionsList.isEmpty()) {

            }
        }
    }


    /**
     * Called by the scroll listener. A page is requested only when the end has not been reached
     * and no load is running, after a loading toast; otherwise the refresh spinner is stopped and
     * isLoading cleared.
     */
    private void startRequestMoreDataProcess(){
        if(!isMaxDataProcess() && !isLoading) {

            startShowingToastProcess(myRes.getString(R.string.fragmentToastLoadingMessage), logTagString);
            isLoading = true;
            getQuestionsFromFirebase();
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
            isLoading = false;
        }
    }

    /**
     * Resumes after the last saved row. The node for lastRetrievedQuestionNodeKey is read first;
     * if it still exists, the next regular page starts at lastRetrievedQuestionSearchKey. If it is
     * gone, the last shown question becomes the resume point and is checked the same way, and if
     * that fails too, or nothing is shown yet, the search restarts from the filter value with the
     * initial size, with rows already shown rejected by isItemValidated.
     */
    private void getQuestionsFromFirebase(){
        if(!isMaxDataProcess()) {
            // No saved node key means no resume point, so the first page is requested again.
            if (TextUtils.isEmpty(lastRetrievedQuestionNodeKey)) {
                startGetQuestionsQueryProcess(null, TOTAL_NUMBER_OF_ITEMS_FOR_INITIAL_LOAD, false);
            } else {
                c.d.b.s.h mQuestion = questionsRef.q(lastRetrievedQuestionNodeKey);
                mQuestion.b(new c.d.b.s.p() {
                    @Override
                    public void onDataChange(c.d.b.s.c_2 dataSnapshot) {
                        if (dataSnapshot.b()) {
                            startGetQuestionsQueryProcess(lastRetrievedQuestionSearchKey, TOTAL_NUMBER_OF_ITEMS_FOR_REGULAR_LOAD, false);
                        } else if (questionsList.size() > 0) {
                            // The key comes from questionNodeKeyToSearchKey, which holds every
                            // accepted row, and questionsList holds only accepted rows.
                            lastValidatedRetrievedQuestionNodeKey = questionsList.get(questionsList.size()-1).getQuestionID();
                            lastRetrievedQuestionNodeKey = lastValidatedRetrievedQuestionNodeKey;
                            lastRetrievedQuestionSearchKey = questionNodeKeyToSearchKey.get(lastValidatedRetrievedQuestionNodeKey);

                            c.d.b.s.h mQuestion = questionsRef.q(lastRetrievedQuestionNodeKey);
                            mQuestion.b(new c.d.b.s.p() {
                                @Override
                                public void onDataChange(c.d.b.s.c_2 dataSnapshot) {
                                    if (dataSnapshot.b()) {
                                        startGetQuestionsQueryProcess(lastRetrievedQuestionSearchKey, TOTAL_NUMBER_OF_ITEMS_FOR_REGULAR_LOAD, false);
                                    } else {
                                        startGetQuestionsQueryProcess(null, TOTAL_NUMBER_OF_ITEMS_FOR_INITIAL_LOAD, false);
                                    }
                                }

                                @Override
                                public void onCancelled(c.d.b.s.d_2 databaseError) {
                                    // A cancelled lookup ends the request without querying, so the
                                    // next scroll can try again.
                                    mSwipeRefreshLayout.setRefreshing(false);
                                    isLoading = false;
                                }
                            });

                        } else {
                            startGetQuestionsQueryProcess(null, TOTAL_NUMBER_OF_ITEMS_FOR_INITIAL_LOAD, false);
                        }
                    }

                    @Override
                    public void onCancelled(c.d.b.s.d_2 databaseError) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        isLoading = false;
                    }
                });
            }
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
            isLoading = false;
        }
    }

    /**
     * True when the resume key equals bottomQuestionSearchKey, or when the top and bottom keys are
     * equal. Example: top k9, bottom k1, last k1 gives true; last k4 with top k9 gives false. Both
     * halves need a non-empty bottom key, so while bottomQuestionSearchKey is null or empty the
     * result is false and the search goes on.
     */
    private boolean isMaxDataProcess() {
        return (!TextUtils.isEmpty(lastRetrievedQuestionSearchKey) &&
                !TextUtils.isEmpty(bottomQuestionSearchKey) &&
                bottomQuestionSearchKey.equals(lastRetrievedQuestionSearchKey)) ||

                (!TextUtils.isEmpty(topQuestionSearchKey) &&
                        !TextUtils.isEmpty(bottomQuestionSearchKey) &&
                        topQuestionSearchKey.equals(bottomQuestionSearchKey));

    }

    /**
     * Builds and runs one page query. A null query means location or index data was missing, and
     * the no-results view then shows whatever message startGetQuestionsQuery left in place.
     */
    private void startGetQuestionsQueryProcess(String retrievedSearchKeyString, int totalNumberOfItemsToRetrieve, boolean isFetchingTheBottomQuestion) {
        isRetrievingHighestQuestionsProcess = false;
        mQuery = startGetQuestionsQuery(retrievedSearchKeyString, totalNumberOfItemsToRetrieve, isFetchingTheBottomQuestion);
        if (mQuery != null) {
            setQuerySingleListener();
        } else {
            showOrHideNoResultsDisplayProcess(queryResultMessageToDisplayString);
        }
    }

    /**
     * Decides whether a row moves the resume point. Index 0 of a continuing page sits at the start
     * key, so it is skipped unless the page holds just that row (queryResultsCount of 1) or
     * isRetrievingHighestQuestionsProcess is set. Example: a 6-row continuing page saves rows 1 to
     * 5, leaving the cursor on row 5.
     */
    private void startSavingLastRetrievedQuestionMainProcess(QuestionRecord retrievedValidatedQuestionObject, int questionListIndex) {
        if(isRetrievingHighestQuestionsProcess || queryResultsCount == 1){
            startSavingLastRetrievedQuestionInfoProcess(retrievedValidatedQuestionObject);
        } else if(questionListIndex != 0){
            startSavingLastRetrievedQuestionInfoProcess(retrievedValidatedQuestionObject);
        }
    }

    /**
     * Saves the row, then compares its key with the one saved before. If a continuing page returns
     * only its start row, that row is saved again with the same key, the two match and
     * isEndOfDataReachedBySearchProcess becomes true; otherwise the new key is kept for the next
     * comparison.
     */
    private void startSavingLastRetrievedQuestionInfoProcess(QuestionRecord retrievedValidatedQuestionObject){
        startSavingLastRetrievedQuestionInfo(retrievedValidatedQuestionObject);
        if(!TextUtils.isEmpty(lastRetrievedQuestionSearchKey) &&
                lastRetrievedQuestionSearchKey.equals(previousLastRetrievedQuestionSearchKey)){

            isEndOfDataReachedBySearchProcess = true;

        } else {
            previousLastRetrievedQuestionSearchKey = lastRetrievedQuestionSearchKey;
        }
    }

    /**
     * The search key is read from the timestamp field matching currentSearchKeyStringUsed, so it
     * belongs to the same index the next query passes to h.
     */
    private void startSavingLastRetrievedQuestionInfo(QuestionRecord retrievedValidatedQuestionObject){
        lastRetrievedQuestionSearchKey = getQuestionCorrectSearchKeyValue(retrievedValidatedQuestionObject);
        lastRetrievedQuestionNodeKey = retrievedValidatedQuestionObject.getQuestionID();
    }

    /**
     * Called when the accepted total is still below the minimum. Before the end, the next regular
     * page is chained from the resume key and the total keeps growing; at the end, whatever was
     * accepted is shown and the end flag lets the listener finish the load.
     */
    private void startLaunchOrStopSearchProcess(){
        if(!isMaxDataProcess()) {
            startGetQuestionsQueryProcess(lastRetrievedQuestionSearchKey,
                    TOTAL_NUMBER_OF_ITEMS_FOR_REGULAR_LOAD, false);
        } else {
            addDataToAdapter(newValidatedQuestionsList);
            isEndOfDataReachedBySearchProcess = true;
        }
    }


    /**
     * Appends to the list shared with the adapter and notifies the affected positions. The start
     * position is the item count minus the new items, e.g. a count of 25 after adding 5 gives 20.
     * An empty list changes nothing, not even the no-results view.
     */
    private void addDataToAdapter(List<QuestionRecord> validatedQuestionsList){
        if(validatedQuestionsList.size() > 0) {
            questionsList.addAll(validatedQuestionsList);

            showOrHideNoResultsDisplayProcess(queryResultMessageToDisplayString);

            if (nearbyAdapter.getItemCount() == 0) {
                nearbyAdapter.notifyItemRangeInserted(0, validatedQuestionsList.size());
                nearbyAdapter.notifyItemRangeChanged(0, validatedQuestionsList.size());
            } else {
                int adapterlastIndex = nearbyAdapter.getItemCount() - validatedQuestionsList.size();
                nearbyAdapter.notifyItemRangeInserted(adapterlastIndex, validatedQuestionsList.size());

                nearbyAdapter.notifyItemRangeChanged(adapterlastIndex, validatedQuestionsList.size());
            }
        }
    }

    /**
     * The parameter receives the field's own cumulative list from setQuerySingleListener. Example
     * with a minimum of 5: 3 accepted rows chain another page; 4 more make 7, which are shown and
     * end the load.
     */
    private void startProcessingRetrievedItems(List<QuestionRecord> newValidatedQuestionsList){

        if(!isInitialLoadDone){
            if(newValidatedQuestionsList.size() >= MINIMUM_NUMBER_OF_VALIDATED_ITEMS_DURING_INITIAL_LOAD) {
                addDataToAdapter(newValidatedQuestionsList);
                isMinimumValidatedDataCountReached = true;
            } else {
                startLaunchOrStopSearchProcess();
            }
        } else {

            if(newValidatedQuestionsList.size() >= MINIMUM_NUMBER_OF_VALIDATED_ITEMS_AFTER_FIRST_LOAD) {
                addDataToAdapter(newValidatedQuestionsList);
                isMinimumValidatedDataCountReached = true;
            } else {
                startLaunchOrStopSearchProcess();
            }
        }
    }



    /**
     * Resets per-load state once rows were shown or the end was reached. Clearing
     * newValidatedQuestionsList leaves the shown rows in place because addDataToAdapter copied
     * them; setting isInitialLoadDone switches later loads to the regular minimum.
     */
    private void startLoadingIsDoneProcess(){
        isMinimumValidatedDataCountReached = false;
        isEndOfDataReachedBySearchProcess = false;
        mSwipeRefreshLayout.setRefreshing(false);
        isLoading = false;
        showOrHideNoResultsDisplayProcess(queryResultMessageToDisplayString);
        newValidatedQuestionsList.clear();
        isInitialLoadDone = true;
    }


    /**
     * Both branches hide the progress bar; only an empty questionsList brings up the message.
     */
    private void showOrHideNoResultsDisplayProcess(String translatedMessageFromBackgroundThread){
        if (questionsList.isEmpty()) {
            showNoResultsDisplay(translatedMessageFromBackgroundThread);
        } else {
            hideNoResultsDisplay();
        }
    }

    /**
     * Accepts a row only if another user owns it, neither its owner nor its ID is in the blocked
     * maps, and its ID is not yet in questionNodeKeyToSearchKey. The last check drops the repeated
     * start row of a continuing page and rows reloaded after getQuestionsFromFirebase restarts
     * from the beginning.
     */
    private boolean isItemValidated(QuestionRecord retrievedQuestion){
        boolean isQuestionItemValidated = false;

        if(!retrievedQuestion.getQuestionOwnerID().equals(currentUserID)) {

            if(!blockedUsersList.containsKey(retrievedQuestion.getQuestionOwnerID())) {
                if(!blockedQuestionsList.containsKey(retrievedQuestion.getQuestionID())) {

                    if(!questionNodeKeyToSearchKey.containsKey(retrievedQuestion.getQuestionID())) {
                        isQuestionItemValidated = true;
                    }
                }
            }
        }

        return isQuestionItemValidated;
    }

    /**
     * Has to run before startInitialQueriesProcess, because these values size the first query and
     * set its minimum.
     */
    private void setLoadingParametersVariable() {
        TOTAL_NUMBER_OF_ITEMS_FOR_INITIAL_LOAD = myRes.getInteger(R.integer.numberOfItemsToRetrieveForInitialLoad);
        TOTAL_NUMBER_OF_ITEMS_FOR_REGULAR_LOAD = (myRes.getInteger(R.integer.numberOfItemsToRetrieveForRegularLoad) + 1);
        MINIMUM_NUMBER_OF_VALIDATED_ITEMS_DURING_INITIAL_LOAD = myRes.getInteger(R.integer.minimumNumberOfValidatedItemsDuringForInitialLoad);
        MINIMUM_NUMBER_OF_VALIDATED_ITEMS_AFTER_FIRST_LOAD = myRes.getInteger(R.integer.minimumNumberOfValidatedItemsDuringForRegularLoad);
    }


    /**
     * currentUserID and isUserIDAvailable are copied from AppUtils after it was asked to look up
     * the ID; an empty ID later stops startInitialQueriesProcess from querying.
     */
    private void startMainStartGetUserIDProcess(FirebaseAuth mAuth) {
        AppUtils.startGetUserIDProcess(mAuth, logTagString);
        currentUserID = AppUtils.getMyCurrentUserID(logTagString);
        isUserIDAvailable = AppUtils.isUserIDAvailable();
    }


    /**
     * The stored profile is loaded into AppUtils only when that has not happened yet, but the
     * fields are copied on every call, so they follow whatever AppUtils holds when onCreateView or
     * onStart runs.
     */
    private void startRetrieveDataFromSharedPreferencesProcess(String currentUserID) {

        if(!AppUtils.isDataRetrievedFromSharedPreferences()) {

            AppUtils.retrieveAndSaveDataFromSharedPreferences(getContext(), currentUserID, true,
                    true, true, true, true,
                    true, true, true, true, true, true,
                    true, true, true, true, true,
                    true, true, true, true, true, false,
                    false, false,
                    false, null, true, logTagString);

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

    /**
     * Builds the no-results message and the two location strings used for toasts. Example: county
     * A, city B and state code C give "A, C" and "B, C". An empty age range leaves the earlier
     * message untouched.
     */
    private void startPostCalculationAfterRetrievingDataProcess(){
        String searchedAgeRangeString = AppUtils.getAgeRangeForDisplay(getContext(), retrievedUserAgeRangeSearchShown, logTagString);

        if(!TextUtils.isEmpty(searchedAgeRangeString)) {
            queryResultMessageToDisplayString = myRes.getString(R.string.questionsFragmentNoResultsFoundWithSearchAge) + " " + searchedAgeRangeString;
        }

        // When the stored country code equals the not-available resource value, both location
        // strings become the country warning instead.
        if (AppUtils.isDataRetrievedFromSharedPreferences() && retrievedUserCountryCode != null
                && retrievedUserCountryCode.equalsIgnoreCase(myRes.getString(R.string.notAvailableValue))) {
            localCountyStateDisplayString = myRes.getString(R.string.warningCountryNotDetectedMessage);
            cityStateDisplayString = myRes.getString(R.string.warningCountryNotDetectedMessage);
        } else {

            if (!TextUtils.isEmpty(retrievedUserLocalCounty) & !TextUtils.isEmpty(retrievedUserStateCode)) {
                localCountyStateDisplayString = String.format("%s, %s", retrievedUserLocalCounty, retrievedUserStateCode);
            }


            if (!TextUtils.isEmpty(retrievedUserCity) & !TextUtils.isEmpty(retrievedUserStateCode)) {
                cityStateDisplayString = String.format("%s, %s", retrievedUserCity, retrievedUserStateCode);
            }
        }
    }

    /**
     * Index names that getQuestionCorrectSearchKeyValue compares with currentSearchKeyStringUsed;
     * they must be set before any listener derives a search key.
     */
    private void initializeSearchKeysVariable(){
        SEARCH_KEY_COUNTRY_STATE_COUNTY = myRes.getString(R.string.FirebaseNodeQuestionsNodeIndexSearch_country_state_county);
        SEARCH_KEY_GENDER_COUNTRY_STATE_COUNTY = myRes.getString(R.string.FirebaseNodeQuestionsNodeIndexSearch_gender_country_state_county);
        SEARCH_KEY_COUNTRY_STATE_CITY = myRes.getString(R.string.FirebaseNodeQuestionsNodeIndexSearch_country_state_city);
        SEARCH_KEY_GENDER_COUNTRY_STATE_CITY = myRes.getString(R.string.FirebaseNodeQuestionsNodeIndexSearch_gender_country_state_city);
        SEARCH_KEY_COUNTRY_STATE = myRes.getString(R.string.FirebaseNodeQuestionsNodeIndexSearch_country_state);
        SEARCH_KEY_GENDER_COUNTRY_STATE = myRes.getString(R.string.FirebaseNodeQuestionsNodeIndexSearch_gender_country_state);
        SEARCH_KEY_COUNTRY_CITY = myRes.getString(R.string.FirebaseNodeQuestionsNodeIndexSearch_country_city);
        SEARCH_KEY_GENDER_COUNTRY_CITY = myRes.getString(R.string.FirebaseNodeQuestionsNodeIndexSearch_gender_country_city);
        SEARCH_KEY_COUNTRY = myRes.getString(R.string.FirebaseNodeQuestionsNodeIndexSearch_country);
        SEARCH_KEY_GENDER_COUNTRY = myRes.getString(R.string.FirebaseNodeQuestionsNodeIndexSearch_gender_country);

    }

    /**
     * Runs the current page once. Every non-null row can move the resume point, accepted or not,
     * so a page of only blocked or own questions still pushes the search forward. The load
     * finishes once either flag is set; otherwise another page has been requested or the
     * no-results view shown.
     */
    private void setQuerySingleListener() {
        mQuery.b(new c.d.b.s.p() {
            @Override
            public void onDataChange(c.d.b.s.c_2 dataSnapshot) {
                searchProcessCountNumber++;

                if(dataSnapshot.h()) {
                    // The child count is converted through its string form; queryResultsCount
                    // feeds the single-row rule.
                    queryResultsCount = AppUtils.stringToInteger(String.valueOf(dataSnapshot.d()));
                    // Counts only rows that converted, so index 0 is the first non-null row.
                    int questionListIndex = 0;

                    for (c.d.b.s.c_2 item : dataSnapshot.c()) {
                        QuestionRecord retrievedQuestion = c.d.b.s.t.z0.o.a_2.b(item.a.m.getValue(), QuestionRecord.class);
                        if(retrievedQuestion != null) {

                            if(isItemValidated(retrievedQuestion)) {
                                newValidatedQuestionsList.add(retrievedQuestion);
                                // Recorded at once so a later row with the same ID, in this page
                                // or a following one, fails isItemValidated.
                                questionNodeKeyToSearchKey.put(retrievedQuestion.getQuestionID(), getQuestionCorrectSearchKeyValue(retrievedQuestion));
                            }

                            startSavingLastRetrievedQuestionMainProcess(retrievedQuestion, questionListIndex);

                            questionListIndex++;
                        }
                    }

                    // Once this page revealed the end, no further page is chained and the total is
                    // shown as it stands.
                    if(!isEndOfDataReachedBySearchProcess) {
                        startProcessingRetrievedItems(newValidatedQuestionsList);
                    } else {
                        addDataToAdapter(newValidatedQuestionsList);
                    }
                } else {
                    // No items are processed on this path, and the search counts as finished.
                    // Items gathered by earlier chained pages are shown first.
                    addDataToAdapter(newValidatedQuestionsList);
                    isEndOfDataReachedBySearchProcess = true;
                }

                if(isMinimumValidatedDataCountReached || isEndOfDataReachedBySearchProcess) {

                    boolean isMinimumDataReachedDebugTest = isMinimumValidatedDataCountReached;

                    boolean isEndOfDataDebugTest = isEndOfDataReachedBySearchProcess;

                    startLoadingIsDoneProcess();
                }
            }

            @Override
            public void onCancelled(c.d.b.s.d_2 databaseError) {
                // Only shows the no-results view, which also clears isLoading and the spinner; the
                // per-load flags and the accepted total stay as they were.
                showNoResultsDisplay(queryResultMessageToDisplayString);
            }
        });
    }

    /**
     * Builds a page or boundary query for the user's location, preferring county over city; both
     * need a country and state code. AppUtils supplies the index name and filter for the chosen
     * level, and a null or empty one returns null. The chain passes the index name to h, the start
     * value to n (the filter when searchKey is empty), the filter with a character appended to c,
     * then g(1) or f(limit).
     */
    private c.d.b.s.n startGetQuestionsQuery(String searchKey, int limitationOfItemsToRetrieve, boolean isReturnOnlyOneItem){
        String currentSearchKeyUsed;
        String currentFilter;
        c.d.b.s.n mQuery = null;

        if (!TextUtils.isEmpty(retrievedUserCountryCode)) {
            if (!TextUtils.isEmpty(retrievedUserStateCode)) {
                if(!TextUtils.isEmpty(retrievedUserLocalCounty)) {

                    String[] searchKeyAndFilterStringForQuery = AppUtils.getSearchKeyAndFilterStringForQuery(myRes,
                            myRes.getString(R.string.SEARCH_KEY_COUNTRY_STATE_COUNTY_name), retrievedUserGenderShown,
                            retrievedUserAgeRangeSearchShown, retrievedUserCountryCode, retrievedUserStateCode, retrievedUserLocalCounty,
                            retrievedUserCity, logTagString);

                    if(searchKeyAndFilterStringForQuery == null) {
                        return null;

                    } else {
                        currentSearchKeyUsed = searchKeyAndFilterStringForQuery[0];
                        // Stored before the query is built so listeners derive search keys from
                        // this same index name.
                        currentSearchKeyStringUsed = currentSearchKeyUsed;
                        currentFilter = searchKeyAndFilterStringForQuery[1];

                        if (TextUtils.isEmpty(currentSearchKeyUsed) || TextUtils.isEmpty(currentFilter)) {
                            return null;
                        }
                    }

                    //If the search key is null or empty, use the filter string instead of the search key
                    String searchKeyToUse = TextUtils.isEmpty(searchKey) ? currentFilter : searchKey;

                    if(isReturnOnlyOneItem) {

                        //Query a single question for the county
                        mQuery = questionsRef.h(currentSearchKeyStringUsed)
                                .n(searchKeyToUse)
                                .c(currentFilter + "\uf8ff").g(1);
                    } else {

                        //Query a specific number of questions for the county
                        mQuery = questionsRef.h(currentSearchKeyStringUsed)
                                .n(searchKeyToUse)
                                .c(currentFilter + "\uf8ff").f(limitationOfItemsToRetrieve);

                    }

                    // Every built query shows the location toast, including the two one-item
                    // boundary lookups.
                    startShowingToastProcess(localCountyStateDisplayString, logTagString);

                } else if(!TextUtils.isEmpty(retrievedUserCity)){

                    String[] searchKeyAndFilterStringForQuery = AppUtils.getSearchKeyAndFilterStringForQuery(myRes,
                            myRes.getString(R.string.SEARCH_KEY_COUNTRY_STATE_CITY_name), retrievedUserGenderShown,
                            retrievedUserAgeRangeSearchShown, retrievedUserCountryCode, retrievedUserStateCode, retrievedUserLocalCounty,
                            retrievedUserCity, logTagString);

                    if(searchKeyAndFilterStringForQuery == null) {
                        return null;

                    } else {
                        currentSearchKeyUsed = searchKeyAndFilterStringForQuery[0];
                        currentSearchKeyStringUsed = currentSearchKeyUsed;
                        currentFilter = searchKeyAndFilterStringForQuery[1];

                        if (TextUtils.isEmpty(currentSearchKeyUsed) || TextUtils.isEmpty(currentFilter)) {
                            return null;
                        }
                    }

                    //If the search key is null or empty, use the filter string instead of the search key
                    String searchKeyToUse = TextUtils.isEmpty(searchKey) ? currentFilter : searchKey;

                    if(isReturnOnlyOneItem) {

                        //Query a single question for the city
                        mQuery = questionsRef.h(currentSearchKeyStringUsed)
                                .n(searchKeyToUse)
                                .c(currentFilter + "\uf8ff").g(1);
                    } else {

                        //Query a specific number of questions for the city
                        mQuery = questionsRef.h(currentSearchKeyStringUsed)
                                .n(searchKeyToUse)
                                .c(currentFilter + "\uf8ff").f(limitationOfItemsToRetrieve);

                    }

                    startShowingToastProcess(cityStateDisplayString, logTagString);
                } else {

                    // Country and state are known but neither county nor city, so no query is
                    // built and this message is shown.
                    queryResultMessageToDisplayString = myRes.getString(R.string.locationCityNotFound);
                }
            } else {
                queryResultMessageToDisplayString = myRes.getString(R.string.locationStateNotFound);
            }
        } else {
            queryResultMessageToDisplayString = myRes.getString(R.string.locationNotFound);
        }


        return mQuery;
    }

    /**
     * Maps the active index name to the question's matching timestamp field, so resume and
     * boundary keys compare against the same values the query uses. Example: with
     * currentSearchKeyStringUsed equal to SEARCH_KEY_GENDER_COUNTRY_STATE_CITY the result is
     * getGenderCountryStateCityTimestamp(). An empty or unknown name gives null, which
     * isMaxDataProcess treats as not known.
     */
    private String getQuestionCorrectSearchKeyValue(QuestionRecord currentRetrievedQuestion){

        String questionCorrectSearchKey = null;

        if (!TextUtils.isEmpty(currentSearchKeyStringUsed) && currentSearchKeyStringUsed.equals(SEARCH_KEY_COUNTRY_STATE_COUNTY)){

            questionCorrectSearchKey = currentRetrievedQuestion.getCountryStateCountyTimestamp();

        } else if (!TextUtils.isEmpty(currentSearchKeyStringUsed) && currentSearchKeyStringUsed.equals(SEARCH_KEY_GENDER_COUNTRY_STATE_COUNTY)){

            questionCorrectSearchKey = currentRetrievedQuestion.getGenderCountryStateCountyTimestamp();

        } else if (!TextUtils.isEmpty(currentSearchKeyStringUsed) && currentSearchKeyStringUsed.equals(SEARCH_KEY_COUNTRY_STATE_CITY)){

            questionCorrectSearchKey = currentRetrievedQuestion.getCountryStateCityTimestamp();

        } else if (!TextUtils.isEmpty(currentSearchKeyStringUsed) && currentSearchKeyStringUsed.equals(SEARCH_KEY_GENDER_COUNTRY_STATE_CITY)){

            questionCorrectSearchKey = currentRetrievedQuestion.getGenderCountryStateCityTimestamp();

        } else if (!TextUtils.isEmpty(currentSearchKeyStringUsed) && currentSearchKeyStringUsed.equals(SEARCH_KEY_COUNTRY_STATE)){

            questionCorrectSearchKey = currentRetrievedQuestion.getCountryStateTimestamp();

        } else if (!TextUtils.isEmpty(currentSearchKeyStringUsed) && currentSearchKeyStringUsed.equals(SEARCH_KEY_GENDER_COUNTRY_STATE)){

            questionCorrectSearchKey = currentRetrievedQuestion.getGenderCountryStateTimestamp();

        } else if (!TextUtils.isEmpty(currentSearchKeyStringUsed) && currentSearchKeyStringUsed.equals(SEARCH_KEY_COUNTRY_CITY)){

            questionCorrectSearchKey = currentRetrievedQuestion.getCountryCityTimestamp();

        } else if (!TextUtils.isEmpty(currentSearchKeyStringUsed) && currentSearchKeyStringUsed.equals(SEARCH_KEY_GENDER_COUNTRY_CITY)){

            questionCorrectSearchKey = currentRetrievedQuestion.getGenderCountryCityTimestamp();

        } else if (!TextUtils.isEmpty(currentSearchKeyStringUsed) && currentSearchKeyStringUsed.equals(SEARCH_KEY_COUNTRY)){

            questionCorrectSearchKey = currentRetrievedQuestion.getCountryTimestamp();

        } else if (!TextUtils.isEmpty(currentSearchKeyStringUsed) && currentSearchKeyStringUsed.equals(SEARCH_KEY_GENDER_COUNTRY)){

            questionCorrectSearchKey = currentRetrievedQuestion.getGenderCountryTimestamp();

        } else {
            return null;
        }


        return questionCorrectSearchKey;
    }

    //---------------------< UI Display and Update Processes >--------------------------

    private void showNoResultsDisplay(String translatedMessageFromBackgroundThread) {
        // Also ends any load in progress by clearing isLoading and the spinner. The text is set
        // only when the view was hidden before, and an empty message keeps the earlier text.
        isLoading = false;
        mSwipeRefreshLayout.setRefreshing(false);
        hideProgressBar();
        if (noResultsFoundNearbyFragment_tv.getVisibility() != View.VISIBLE) {
            noResultsFoundNearbyFragment_tv.setVisibility(View.VISIBLE);

            if(!TextUtils.isEmpty(translatedMessageFromBackgroundThread)){
                noResultsFoundNearbyFragment_tv.setText(translatedMessageFromBackgroundThread);
            }
        }
    }

    /**
     * Only the message view is hidden; rows in the list are left alone.
     */
    private void hideNoResultsDisplay() {
        hideProgressBar();
        if (noResultsFoundNearbyFragment_tv.getVisibility() == View.VISIBLE) {
            noResultsFoundNearbyFragment_tv.setVisibility(View.GONE);
        }
    }

    private void showProgressBar(){

        if(progressBar.getVisibility() != View.VISIBLE){
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgressBar(){

        if(progressBar.getVisibility() == View.VISIBLE){
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Null or empty messages are dropped, so a location string that was never built shows no
     * toast.
     */
    private void startShowingToastProcess(String messageToDisplay, String logTagString) {

        if (!TextUtils.isEmpty(messageToDisplay)) {
            AppUtils.showToastMessage(getContext(), messageToDisplay, logTagString);
        }
    }

    /**
     * Runs for a pull to refresh and from onStart when no view is marked as created. Without a
     * view it also selects the questions item in the bottom bar; in both cases it selects the tab
     * at index 1 and starts no query itself.
     */
    private void startRecreateNearbyFragment(){
        if(!isOnCreateViewDone){
            if(bottomNav != null) {
                bottomNav.setSelectedItemId(R.id.nav_questions);
            }

            if(myTabLayout != null) {
                if(myTabLayout.getTabAt(1) != null) {
                    myTabLayout.getTabAt(1).select();
                }
            }

        } else if(myTabLayout != null) {
            if(myTabLayout.getTabAt(1) != null) {
                myTabLayout.getTabAt(1).select();
            }
        }

    }



    // ---------------------< Main Methods >--------------------------


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnUserExitingFragmentListener. Any other host fails at
        // attach time.
        if (context instanceof OnUserExitingFragmentListener) {
            myOnUserExitingFragmentListener = (OnUserExitingFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnUserExitingFragmentListener");
        }
    }

    /**
     * Order matters: resources first, then the user ID that the profile lookup takes, then index
     * names and page sizes, then references, views and adapter, because startInitialQueriesProcess
     * uses all of them and rows can only be shown once the adapter exists.
     */
    @SuppressLint("ShowToast")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        nearbyFragmentView = inflater.inflate(R.layout.fragment_nearby, container, false);
        isOnCreateViewDone = true;

        //initialize resources
        myRes = getResources();
        context = getContext();

        mAuth = FirebaseAuth.getInstance();
        startMainStartGetUserIDProcess(mAuth);

        //Retrieve user data
        startRetrieveDataFromSharedPreferencesProcess(currentUserID);

        initializeSearchKeysVariable();

        setLoadingParametersVariable();

        usersRef = c.d.b.s.j.a().b().q(myRes.getString(R.string.FirebaseNodeUsers));
        questionsRef = c.d.b.s.j.a().b().q(myRes.getString(R.string.FirebaseNodeQuestions));
        statsRef = c.d.b.s.j.a().b().q(myRes.getString(R.string.FirebaseNodeStats));
        answersRef = c.d.b.s.j.a().b().q(myRes.getString(R.string.FirebaseNodeAnswers));
        answeredRef = c.d.b.s.j.a().b().q(myRes.getString(R.string.FirebaseNodeAnswered));
        // countdownsRef is looked up by the FirebaseNodeChats name.
        countdownsRef = c.d.b.s.j.a().b().q(myRes.getString(R.string.FirebaseNodeChats));
        blockedRef = c.d.b.s.j.a().b().q(myRes.getString(R.string.FirebaseNodeBlocked));
        blockedQuestionsRef = c.d.b.s.j.a().b().q(myRes.getString(R.string.FirebaseNodeBlockedQuestions));
        matchesRef = c.d.b.s.j.a().b().q(myRes.getString(R.string.FirebaseNodeMatches));
        contactsRef = c.d.b.s.j.a().b().q(myRes.getString(R.string.FirebaseNodeContacts));
        messagesRef = c.d.b.s.j.a().b().q(myRes.getString(R.string.FirebaseNodeMessages));
        notificationsRef = c.d.b.s.j.a().b().q(myRes.getString(R.string.FirebaseNodeNotifications));
        triggersRef = c.d.b.s.j.a().b().q(myRes.getString(R.string.FirebaseNodeTriggers));
        chatCountdownsTriggerRef = c.d.b.s.j.a().b().q(getString(R.string.FirebaseNodeChatCountdownsTrigger));

        //------------ front-end initialization -----------

        //Set the swipe refresh layout for the initial loading
        mSwipeRefreshLayout = nearbyFragmentView.findViewById(R.id.swipe_refresh_layout);
        if (getContext() != null) {
            // The colour is set only while a context is available.
            mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        }
        noResultsFoundNearbyFragment_tv = nearbyFragmentView.findViewById(R.id.nearby_fragment_no_result_tv);
        findNearbyRecyclerView = nearbyFragmentView.findViewById(R.id.find_nearby_recycler_list);
        progressBar = nearbyFragmentView.findViewById(R.id.nearbyProgressBar_pb);
        AppUtils.setProgressBarColorForApiBelow23(getContext(), progressBar, logTagString);

        // Clears the age-range message built by startRetrieveDataFromSharedPreferencesProcess
        // earlier in this method; onStart, which runs after onCreateView, calls that method again
        // and rebuilds it.
        queryResultMessageToDisplayString = null;

        if (getActivity() != null) {
            // Looked up in the host activity's layout; they stay null without an activity, and
            // startRecreateNearbyFragment checks for that.
            bottomNav = getActivity().findViewById(R.id.bottom_navigation);
            myTabLayout = getActivity().findViewById(R.id.main_tabs);

        }

        //the layout manager is used to detect the bottom end of the recycler view scroll
        mLayoutManager = new LinearLayoutManager(getContext());
        findNearbyRecyclerView.setLayoutManager(mLayoutManager);

        // The adapter receives questionsList itself, the exit flag's current value and the tab
        // layout.
        nearbyAdapter = new NearbyAdapter(questionsList,
                getContext(), myRes, currentUserID, questionsRef, contactsRef, messagesRef, countdownsRef, notificationsRef, blockedRef,
                statsRef, blockedQuestionsRef, usersRef, answeredRef, matchesRef, triggersRef, answersRef, chatCountdownsTriggerRef,
                isUserExitingApplicationFromFragment, myTabLayout);

        findNearbyRecyclerView.setAdapter(nearbyAdapter);

        // Runs last so the progress bar, message view and adapter it touches already exist.
        startInitialQueriesProcess(currentUserID);

        //This code is executed when the user refresh the search manually.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.h() {
            @Override
            public void onRefresh() {

                // The spinner stops at once because the refresh only reselects the tab and starts
                // no query here.
                mSwipeRefreshLayout.setRefreshing(false);
                startRecreateNearbyFragment();
            }
        });

        findNearbyRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // AbsListView's touch scroll constant is 1, the same value RecyclerView uses for
                // its dragging state, so this marks a drag by the user.
                if (newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    isScrolling = true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int currentItems = mLayoutManager.getItemCount();
                int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();

                if (isScrolling && (dy > 0)) {
                    // Loads ahead of the end: with currentItems at 20, a lastVisibleItem value of
                    // 15 or more triggers. Clearing isScrolling means a new drag is needed before
                    // the next request.
                    if (!isLoading && (lastVisibleItem + 5) >= currentItems) {
                        isScrolling = false;
                        startRequestMoreDataProcess();
                    }
                }
            }

        });
        return nearbyFragmentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The top and bottom listeners are registered again by the next onCreateView.
        startRemovingListenerProcess();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Listeners are removed in onDestroyView, here and again in onDetach. The null checks make
        // the later calls harmless.
        isOnCreateViewDone = false;

        startRemovingListenerProcess();
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped here; onStop, which calls it, runs earlier in the lifecycle.
        myOnUserExitingFragmentListener = null;
        isOnCreateViewDone = false;

        startRemovingListenerProcess();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();


        // Without a created view (onStop clears the flag) the tab is reselected; with one, the
        // user ID is looked up again if still empty and the profile fields are refreshed.
        if (!isOnCreateViewDone) {
            startRecreateNearbyFragment();

        } else {

            if(TextUtils.isEmpty(currentUserID)) {
                mAuth = FirebaseAuth.getInstance();
                startMainStartGetUserIDProcess(mAuth);
            }

            //Retrieve user data
            startRetrieveDataFromSharedPreferencesProcess(currentUserID);
        }

        // Reset on each start; onStop later takes the adapter's value instead when an adapter
        // exists.
        setIsUserExitingApplicationFlagToTrue();
    }

    @Override
    public void onStop() {
        super.onStop();

        //Get the is user exiting application value from the adapter
        if (nearbyAdapter != null) {
            // The adapter's current value replaces the fragment's own before the host is told.
            isUserExitingApplicationFromFragment = nearbyAdapter.getIsUserExitingApplicationFromFragment();
        }
        myOnUserExitingFragmentListener.onUserExitingFragmentEvent(isUserExitingApplicationFromFragment);
        // Cleared so the next onStart reselects the tab instead of refreshing profile data.
        isOnCreateViewDone = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onUserExitingFragmentEvent(Boolean isUserExitingApplicationFromFragment) {

    }

    private void setIsUserExitingApplicationFlagToFalse(){

        isUserExitingApplicationFromFragment = false;
    }

    private void setIsUserExitingApplicationFlagToTrue(){

        isUserExitingApplicationFromFragment = true;
    }

}
