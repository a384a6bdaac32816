package c.g.a;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import c.d.b.s.t.s0;

import com.fenvetia.qfirst.R;
import com.fenvetia.qfirst.SettingsActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QuestionsFragment extends Fragment implements OnUserExitingFragmentListener {

    private static final String logTagString = "QuestionsIXM";
    private RecyclerView findQuestionsRecyclerView;
    private TextView noResultsFoundQuestionsFragment_tv;
    private String currentUserID;
    private String userAge;
    private String retrievedUserGender;
    private FirebaseAuth mAuth;
    private Resources myRes;
    private String retrievedUserGenderShown;
    private String retrievedUserAgeRangeSearchShown;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayoutManager mLayoutManager;
    private String retrievedUserStateCode;
    private String retrievedUserCountryCode;
    private String retrievedUserLocalCounty;
    private String retrievedUserZipCode;
    private String retrievedUserCity;
    private String lastRetrievedQuestionNodeKey;
    private String lastRetrievedQuestionSearchKey;
    private String bottomQuestionSearchKey;
    private String topQuestionSearchKey;
    private boolean isLoading = false;
    private boolean isScrolling = false;
    private c.d.b.s.n getBottomQuestionFirebaseQuery;
    private c.d.b.s.p bottomQuestionValueEventListener;
    private c.d.b.s.n getTopQuestionFirebaseQuery;
    private c.d.b.s.p topQuestionValueEventListener;
    private boolean isInitialLoadDone = false;
    private int TOTAL_NUMBER_OF_ITEMS_FOR_INITIAL_LOAD;
    private int TOTAL_NUMBER_OF_ITEMS_FOR_REGULAR_LOAD;
    private int MINIMUM_NUMBER_OF_VALIDATED_ITEMS_DURING_INITIAL_LOAD;
    private int MINIMUM_NUMBER_OF_VALIDATED_ITEMS_AFTER_FIRST_LOAD;
    private c.d.b.s.h questionsRef;
    private c.d.b.s.h usersRef;
    private c.d.b.s.h answeredRef;
    private c.d.b.s.h answersRef;
    private c.d.b.s.h matchesRef;
    private c.d.b.s.h chatCountdownsTriggerRef;
    private c.d.b.s.h blockedRef;
    private c.d.b.s.h blockedQuestionsRef;
    private c.d.b.s.h statsRef;
    private c.d.b.s.h messagesRef;
    private c.d.b.s.h notificationsRef;
    private c.d.b.s.h contactsRef;
    private c.d.b.s.h countdownsRef;
    private c.d.b.s.h triggersRef;
    private HashMap<String, Integer> blockedUsersList;
    private HashMap<String, Integer> blockedQuestionsList;
    private boolean isMinimumValidatedDataCountReached = false;
    private boolean isEndOfDataReachedBySearchProcess = false;
    private boolean isOnCreateFromMainActivityRun = false;
    private String querySearchKeyIndex;
    private String filterString;
    private String previousLastRetrievedQuestionSearchKey;
    private boolean isUserIDAvailable = false;
    private ProgressBar progressBar;
    private final List<QuestionRecord> questionsList = new ArrayList<>();
    private List<QuestionRecord> newValidatedQuestionsList = new ArrayList<>();
    private QuestionsAdapter questionAdapter;
    private HashMap<String,String> questionNodeKeyToSearchKey = new HashMap<>();
    private c.d.b.s.n mQuery;
    private int searchProcessCountNumber = 0;
    private boolean isOnCreateViewDone = false;
    private BottomNavigationView bottomNav;
    private String lastValidatedRetrievedQuestionNodeKey;
    private OnUserExitingFragmentListener myOnUserExitingFragmentListener;
    private boolean isUserExitingApplicationFromFragment = true;
    private boolean isStartGetHighestQuestionsQueryProcess = true;
    private int queryResultsCount = 0;
    private View questionsFragmentView;
    private final Handler initialQueriesHandler = new Handler(Looper.getMainLooper());

    public QuestionsFragment() {
    }

    private void getBottomQuestionFromFirebaseValueEvent(){

        getBottomQuestionFirebaseQuery =
                questionsRef
                        .h(querySearchKeyIndex)
                        .n(filterString)
                        .c(filterString + "\uf8ff")
                        .g(1);

        //create listener
        c.d.b.s.p valueEventListener = new c.d.b.s.p() {
            @Override
            public void onDataChange (c.d.b.s.c_2 dataSnapshot){

                if (dataSnapshot.b()) {

                    for (c.d.b.s.c_2 datum : dataSnapshot.c()) {

                        // The bottom query differs from the top query only in g(1) versus f(1);
                        // both read the same index and filterString prefix, so
                        // bottomQuestionSearchKey and topQuestionSearchKey come from the same set
                        // of questions that the main query pages through.
                        QuestionRecord tempQuestion = c.d.b.s.t.z0.o.a_2.b(datum.a.m.getValue(), QuestionRecord.class);

                        if (tempQuestion != null) {

                            bottomQuestionSearchKey = getCorrectPopularityIndexValue(tempQuestion, retrievedUserGenderShown);

                        }
                    }
                } else {

                    // A null key makes isMaxDataProcess answer false, so loading is never stopped
                    // on this key alone.
                    bottomQuestionSearchKey = null;

                }
            }

            @Override
            public void onCancelled (c.d.b.s.d_2 databaseError){

                // A cancelled read is treated like an empty result: the key becomes null and no
                // longer limits loading.
                bottomQuestionSearchKey = null;

            }
        };

        //add listener
        getBottomQuestionFirebaseQuery.a(new s0(getBottomQuestionFirebaseQuery.a, valueEventListener, getBottomQuestionFirebaseQuery.e()));

        //store listener
        bottomQuestionValueEventListener = valueEventListener;

    }

    private void getTopQuestionFromFirebaseValueEvent(){

        getTopQuestionFirebaseQuery =
                questionsRef
                        .h(querySearchKeyIndex)
                        .n(filterString)
                        .c(filterString + "\uf8ff")
                        .f(1);

        //create listener
        c.d.b.s.p valueEventListener = new c.d.b.s.p() {
            @Override
            public void onDataChange (c.d.b.s.c_2 dataSnapshot){

                if (dataSnapshot.b()) {

                    for (c.d.b.s.c_2 datum : dataSnapshot.c()) {

                        // The loop keeps the value of the last child, which is the only one when
                        // the query returns a single item.
                        QuestionRecord tempQuestion = c.d.b.s.t.z0.o.a_2.b(datum.a.m.getValue(), QuestionRecord.class);

                        if (tempQuestion != null) {

                            topQuestionSearchKey = getCorrectPopularityIndexValue(tempQuestion, retrievedUserGenderShown);

                        }
                    }
                } else {

                    topQuestionSearchKey = null;

                }
            }

            @Override
            public void onCancelled (c.d.b.s.d_2 databaseError){

                topQuestionSearchKey = null;

            }
        };

        //add listener
        getTopQuestionFirebaseQuery.a(new s0(getTopQuestionFirebaseQuery.a, valueEventListener, getTopQuestionFirebaseQuery.e()));

        //store listener
        topQuestionValueEventListener = valueEventListener;

    }

    private void addDataToAdapter (List<QuestionRecord> validatedQuestionsList) {

        if (validatedQuestionsList.size() > 0) {

            //add list of questions to local list
            questionsList.addAll(validatedQuestionsList);

            //show questions
            showOrHideNoResultsDisplayProcess();

            //add list of new items to adapter's list (self updating)
            if (questionAdapter.getItemCount() == 0) {

                //update adapter at specific range
                questionAdapter.notifyItemRangeInserted(0, validatedQuestionsList.size());
                questionAdapter.notifyItemRangeChanged(0, validatedQuestionsList.size());

            } else {

                //update adapter at specific range
                int firstNewItemPosition = questionAdapter.getItemCount() - validatedQuestionsList.size();
                questionAdapter.notifyItemRangeInserted(firstNewItemPosition, validatedQuestionsList.size());
                questionAdapter.notifyItemRangeChanged(firstNewItemPosition, validatedQuestionsList.size());

            }
        }
    }

    /**
     * An empty gender shown, or one equal to the all-gender initial ignoring case, selects the
     * overall popularity value. Any other value selects the gender popularity value. This mirrors
     * the index chosen in getCorrectSearchKeyAndGenderCountryFilterStringForQuery, so the saved
     * keys are comparable with that query's bounds.
     */
    private String getCorrectPopularityIndexValue(QuestionRecord currentQuestion, String retrievedUserGenderShown){

        //get the right popularity value
        if (TextUtils.isEmpty(retrievedUserGenderShown) || (retrievedUserGenderShown.equalsIgnoreCase(myRes.getString(R.string.genderAllInitial)))) {

            return currentQuestion.getPopularityIndex();

        } else {

            return currentQuestion.getGenderPopularityIndex();

        }
    }

    private String[] getCorrectSearchKeyAndGenderCountryFilterStringForQuery(String retrievedUserGenderShown, String retrievedUserAgeRangeSearchShown, String retrievedUserCountryCode) {

        String searchKeyIndex;
        String filterString;

        // Example: gender shown "F", age range "30" and country "FR" give "F_30_FR_", and with all
        // genders "30_FR_". The trailing "_" stops a prefix from matching a longer code that
        // starts with the same letters.
        String genderAllCountryFilterString = retrievedUserAgeRangeSearchShown + "_" +
                retrievedUserCountryCode + "_";

        String genderCountryFilterString = retrievedUserGenderShown + "_" +
                retrievedUserAgeRangeSearchShown + "_" +
                retrievedUserCountryCode + "_";

        // An empty gender shown is treated like all genders.
        if (!TextUtils.isEmpty(retrievedUserGenderShown)) {

            if (retrievedUserGenderShown.equalsIgnoreCase(myRes.getString(R.string.genderAllInitial))) {

                searchKeyIndex = myRes.getString(R.string.FirebaseNodeQuestionsNodeSearchKey_popularity);
                filterString = genderAllCountryFilterString;

            } else {

                searchKeyIndex = myRes.getString(R.string.FirebaseNodeQuestionsNodeSearchKey_genderPopularity);
                filterString = genderCountryFilterString;

            }
        } else {

            searchKeyIndex = myRes.getString(R.string.FirebaseNodeQuestionsNodeSearchKey_popularity);
            filterString = genderAllCountryFilterString;

        }

        return new String[]{searchKeyIndex, filterString};

    }

    private void getQuestionsFromFirebase() {

        if (!isMaxDataProcess()) {

            if (TextUtils.isEmpty(lastRetrievedQuestionNodeKey)) {

                startGetHighestQuestionsQueryProcess(TOTAL_NUMBER_OF_ITEMS_FOR_INITIAL_LOAD);

            } else {

                // Before paging on, this checks that the last question read still exists, since
                // the follow-up query is anchored on its key. If it is gone, the anchor falls back
                // to the last question displayed. If that is gone too, or nothing is displayed,
                // loading starts again from the highest questions; questions already taken are
                // filtered out by isItemValidated.
                c.d.b.s.h lastRetrievedQuestion = questionsRef.q(lastRetrievedQuestionNodeKey);
                lastRetrievedQuestion.b(new c.d.b.s.p() {
                    @Override
                    public void onDataChange(c.d.b.s.c_2 dataSnapshot) {
                        if (dataSnapshot.b()) {

                            startGetQuestionStartingAtSpecificNodeQueryProcess(TOTAL_NUMBER_OF_ITEMS_FOR_REGULAR_LOAD);

                        } else {

                            if (questionsList.size() > 0) {

                                lastValidatedRetrievedQuestionNodeKey = questionsList.get(questionsList.size() - 1).getQuestionID();
                                lastRetrievedQuestionNodeKey = lastValidatedRetrievedQuestionNodeKey;
                                lastRetrievedQuestionSearchKey = questionNodeKeyToSearchKey.get(lastValidatedRetrievedQuestionNodeKey);

                                c.d.b.s.h lastValidatedRetrievedQuestion = questionsRef.q(lastRetrievedQuestionNodeKey);
                                lastValidatedRetrievedQuestion.b(new c.d.b.s.p() {
                                    @Override
                                    public void onDataChange(c.d.b.s.c_2 dataSnapshot) {
                                        if (dataSnapshot.b()) {

                                            startGetQuestionStartingAtSpecificNodeQueryProcess(TOTAL_NUMBER_OF_ITEMS_FOR_REGULAR_LOAD);

                                        } else {

                                            //load highest questions
                                            startGetHighestQuestionsQueryProcess(TOTAL_NUMBER_OF_ITEMS_FOR_REGULAR_LOAD);

                                        }
                                    }

                                    @Override
                                    public void onCancelled(c.d.b.s.d_2 databaseError) {

                                        // Every cancelled read clears isLoading. Otherwise the
                                        // scroll listener and startRequestMoreDataProcess would
                                        // stay locked for good.
                                        mSwipeRefreshLayout.setRefreshing(false);
                                        isLoading = false;

                                    }
                                });

                            } else {

                                //load highest question
                                startGetHighestQuestionsQueryProcess(TOTAL_NUMBER_OF_ITEMS_FOR_REGULAR_LOAD);
                            }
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

    private void hideNoResultsDisplay() {

        //hide progressbar
        hideProgressBar();

        //hide results found
        if (noResultsFoundQuestionsFragment_tv.getVisibility() == View.VISIBLE){
            noResultsFoundQuestionsFragment_tv.setVisibility(View.GONE);
        }
    }

    private void hideProgressBar() {

        //hide progressBar
        if (progressBar.getVisibility() == View.VISIBLE){
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * A question is rejected when it has no owner, belongs to the current user, has a blocked
     * owner, is itself blocked, or has already been taken. The last check uses
     * questionNodeKeyToSearchKey, which the shown code never clears, so the repeated anchor row
     * and any reread question are shown only once per fragment instance. Both blocked maps must be
     * loaded first, since containsKey is called on them directly.
     */
    private boolean isItemValidated(QuestionRecord question){

        return !(TextUtils.isEmpty(question.getQuestionOwnerID()) ||
                question.getQuestionOwnerID().equals(currentUserID) ||
                blockedUsersList.containsKey(question.getQuestionOwnerID()) ||
                blockedQuestionsList.containsKey(question.getQuestionID()) ||
                questionNodeKeyToSearchKey.containsKey(question.getQuestionID()));
    }

    /**
     * Loading is over when the last key read equals the bottom key, or when top and bottom are
     * equal, meaning every matching question shares one key. Empty or null keys never end loading.
     */
    private boolean isMaxDataProcess() {

        //max data reached inside repo
        if (!TextUtils.isEmpty(lastRetrievedQuestionSearchKey) && !TextUtils.isEmpty(bottomQuestionSearchKey) && bottomQuestionSearchKey.equals(lastRetrievedQuestionSearchKey)) {

            return true;

        }

        //bottom question and top question are same
        return !TextUtils.isEmpty(topQuestionSearchKey) && !TextUtils.isEmpty(bottomQuestionSearchKey) && topQuestionSearchKey.equals(bottomQuestionSearchKey);

    }

    private void resetIsOnCreateFromMainActivityRunToFalse(){

        isOnCreateFromMainActivityRun = false;

    }

    private void retrievePassedData() {

        if (getArguments() != null){

            // The argument key is itself a string resource, so myRes must already be set.
            if (getArguments().containsKey(myRes.getString(R.string.mainActivityOnCreateMethodIsRunningStatus))) {

                isOnCreateFromMainActivityRun = getArguments().getBoolean(myRes.getString(R.string.mainActivityOnCreateMethodIsRunningStatus));

            }
        }
    }

    private void sendUserToSettingsActivity(){
        setIsUserExitingApplicationFlagToFalse();

        Intent settingsIntent = new Intent(getContext(), SettingsActivity.class);
        settingsIntent.putExtra(myRes.getString(R.string.currentActivityName), myRes.getString(R.string.mainActivityName));
        startActivity(settingsIntent);
    }

    private void setIsUserExitingApplicationFlagToFalse(){

        isUserExitingApplicationFromFragment = false;

    }

    private void setIsUserExitingApplicationFlagToTrue(){

        isUserExitingApplicationFromFragment = true;

    }

    private void setLoadingParametersVariable(){

        TOTAL_NUMBER_OF_ITEMS_FOR_INITIAL_LOAD =  myRes.getInteger(R.integer.numberOfItemsToRetrieveForInitialLoad);
        // One is added because the follow-up query starts at lastRetrievedQuestionSearchKey, so
        // its first row repeats the last question already read. For example, a resource value of
        // 10 asks for 11 rows, which yields 10 new ones.
        TOTAL_NUMBER_OF_ITEMS_FOR_REGULAR_LOAD =  myRes.getInteger(R.integer.numberOfItemsToRetrieveForRegularLoad) + 1;

        MINIMUM_NUMBER_OF_VALIDATED_ITEMS_DURING_INITIAL_LOAD =  myRes.getInteger(R.integer.minimumNumberOfValidatedItemsDuringForInitialLoad);
        MINIMUM_NUMBER_OF_VALIDATED_ITEMS_AFTER_FIRST_LOAD =  myRes.getInteger(R.integer.minimumNumberOfValidatedItemsDuringForRegularLoad);

    }

    private void setQuerySingleListener() {

        mQuery.b(new c.d.b.s.p() {

                     @Override
                     public void onDataChange(c.d.b.s.c_2 dataSnapshot) {

                         // newValidatedQuestionsList builds up across the chained queries of one
                         // load and is emptied only in startLoadingIsDoneProcess. The minimum
                         // checks therefore count all items validated so far in this load, not
                         // only this batch.
                         searchProcessCountNumber++;

                         if (dataSnapshot.h()) {

                             //save last retrieved question info
                             int incrementationIteration = 0;
                             // queryResultsCount is read by
                             // startSavingLastRetrievedQuestionMainProcess for every row in the
                             // loop below, so it has to be set before the loop.
                             queryResultsCount = AppUtils.stringToInteger(String.valueOf(dataSnapshot.d()));

                             for (c.d.b.s.c_2 datum : dataSnapshot.c()) {

                                 QuestionRecord tempQuestion = c.d.b.s.t.z0.o.a_2.b(datum.a.m.getValue(), QuestionRecord.class);
                                 if (tempQuestion != null) {

                                     //save current item into validatedQuestionsList if validated by parameters
                                     if (isItemValidated(tempQuestion)) {

                                         newValidatedQuestionsList.add(tempQuestion);
                                         questionNodeKeyToSearchKey.put(tempQuestion.getQuestionID(), getCorrectPopularityIndexValue(tempQuestion, retrievedUserGenderShown));

                                     }

                                     startSavingLastRetrievedQuestionMainProcess(tempQuestion, incrementationIteration);

                                     incrementationIteration++;
                                 }
                             }

                             // When the end of the data was found inside this batch, what has been
                             // gathered is added at once without checking the minimum count.
                             if (!isEndOfDataReachedBySearchProcess) {

                                 startProcessingRetrievedItems(newValidatedQuestionsList);

                             } else {

                                 //add data
                                 addDataToAdapter(newValidatedQuestionsList);

                             }
                         } else {

                             //no questions fetched: the last item fetched is the last one in DB
                             //add the questions gathered by earlier chained queries
                             addDataToAdapter(newValidatedQuestionsList);
                             isEndOfDataReachedBySearchProcess = true;

                         }

                         // A load ends only when the minimum was reached or the data ran out.
                         // Otherwise startProcessingRetrievedItems has already launched the next
                         // query, and isLoading stays true until that chain ends.
                         if (isMinimumValidatedDataCountReached || isEndOfDataReachedBySearchProcess) {


                             startLoadingIsDoneProcess();

                         }

                     }

                     @Override
                     public void onCancelled(c.d.b.s.d_2 databaseError) {

                         showNoResultsDisplay();

                     }
                 }

        );
    }

    private void showNoResultsDisplay() {

        //set isLoading to false
        isLoading = false;

        //update swipe layout
        mSwipeRefreshLayout.setRefreshing(false);

        //hide progressbar
        hideProgressBar();

        if (noResultsFoundQuestionsFragment_tv.getVisibility() != View.VISIBLE){
            noResultsFoundQuestionsFragment_tv.setVisibility(View.VISIBLE);
        }

    }

    private void showOrHideNoResultsDisplayProcess() {

        if (questionsList.isEmpty()){

            //show no results display
            showNoResultsDisplay();

        } else {

            //hide no results display
            hideNoResultsDisplay();

        }
    }

    private void showProgressBar() {

        //show progressBar
        if (progressBar.getVisibility() != View.VISIBLE){
            progressBar.setVisibility(View.VISIBLE);
        }

    }

    private void startCheckingUserDataInSharedPrefsAndLaunchQueriesProcess(boolean isThisTheInitialLoad) {

        //if called from onCreateView
        if (isThisTheInitialLoad) {

            //show progress bar
            showProgressBar();

            //retrieve user data
            startRetrieveDataFromSharedPreferencesProcess(currentUserID);

        }

        //if MainActivity onCreate is running, delay the initial queries
        if (isOnCreateFromMainActivityRun) {

            if (isThisTheInitialLoad) {

                initialQueriesHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //startLoadingAllBlockedListsFromInternalMemoryProcess.
                        startLoadingAllBlockedListsFromInternalMemoryProcess();

                        //startInitialQueriesProcess.
                        startInitialQueriesProcess(currentUserID, querySearchKeyIndex, filterString);

                    }
                }, Long.parseLong(myRes.getString(R.string.delayFragmentMainQueryLongInMilliSecondsString)));
            }

            //reset variable
            resetIsOnCreateFromMainActivityRunToFalse();

        } else {

            if (isThisTheInitialLoad) {

                //startLoadingAllBlockedListsFromInternalMemoryProcess.
                startLoadingAllBlockedListsFromInternalMemoryProcess();

                //startInitialQueriesProcess.
                startInitialQueriesProcess(currentUserID, querySearchKeyIndex, filterString);

            }
        }
    }

    private void startGetHighestQuestionsQuery(int limit) {

        mQuery =
                questionsRef
                        .h(querySearchKeyIndex)
                        .n(filterString)
                        .c(filterString + "\uf8ff")
                        .f(limit);
    }

    private void startGetHighestQuestionsQueryProcess(int limit) {

        isStartGetHighestQuestionsQueryProcess = true;

        startGetHighestQuestionsQuery(limit);

        setQuerySingleListener();
    }

    private void startGetQuestionStartingAtSpecificNodeQueryProcess(int limit) {

        isStartGetHighestQuestionsQueryProcess = false;

        startGetQuestionsStartingAtSpecificNodeQuery(limit);

        setQuerySingleListener();
    }

    private void startGetQuestionsStartingAtSpecificNodeQuery(int limit) {

        mQuery =
                questionsRef
                        .h(querySearchKeyIndex)
                        .n(lastRetrievedQuestionSearchKey)
                        .c(filterString + "\uf8ff")
                        .f(limit);
    }

    /**
     * The parameters shadow the fields of the same names. Any empty value stops the load with a
     * toast, leaving isLoading unchanged.
     */
    private void startInitialQueriesProcess(String currentUserID, String querySearchKeyIndex, String filterString) {

        if (TextUtils.isEmpty(currentUserID) || TextUtils.isEmpty(querySearchKeyIndex) || TextUtils.isEmpty(filterString)) {

            //hide progressBar
            hideProgressBar();

            //alert user
            startShowingToastProcess(myRes.getString(R.string.refreshMessage), logTagString);

        } else {

            // These resets and the isLoading lock must come before the queries, because the query
            // callbacks read and change them.
            isInitialLoadDone = false;

            isMinimumValidatedDataCountReached = false;

            // lock loading from startRequestMoreData process
            isLoading = true;

            //getLowestQuestion
            getBottomQuestionFromFirebaseValueEvent();

            //getHighestQuestion
            getTopQuestionFromFirebaseValueEvent();

            //start questions query + listeners
            startGetHighestQuestionsQueryProcess(TOTAL_NUMBER_OF_ITEMS_FOR_INITIAL_LOAD);


        }
    }

    private void startLaunchOrStopSearchProcess() {

        if (!isMaxDataProcess()) {

            //keep searching
            startGetQuestionStartingAtSpecificNodeQueryProcess(TOTAL_NUMBER_OF_ITEMS_FOR_REGULAR_LOAD);

        } else {

            //add current validated questions to adapter list
            addDataToAdapter(newValidatedQuestionsList);

            //mark end of data reached
            isEndOfDataReachedBySearchProcess = true;

        }
    }

    private void startLoadingAllBlockedListsFromInternalMemoryProcess(){

        // Index 0 holds blocked users and index 1 blocked questions.
        List<HashMap<String,Integer>> allBlocked = AppUtils.getAllBlockedListsMap(logTagString);

        //assign values to local HashMaps
        blockedUsersList = allBlocked.get(0);
        blockedQuestionsList = allBlocked.get(1);

        //check values in file
        boolean isFileEmpty;

        if (blockedUsersList != null) {

            isFileEmpty = blockedUsersList.isEmpty();

        }

        if (blockedQuestionsList != null) {

            isFileEmpty = blockedQuestionsList.isEmpty();

        }

    }

    /**
     * Both end flags are cleared here so that the next load starts fresh. isInitialLoadDone
     * switches later loads to the regular minimum.
     */
    private void startLoadingIsDoneProcess() {

        isMinimumValidatedDataCountReached = false;
        isEndOfDataReachedBySearchProcess = false;

        //update swipe layout
        mSwipeRefreshLayout.setRefreshing(false);

        //unlock loading from startRequestMoreData process
        isLoading = false;

        //show NoResultsDisplay if needed
        showOrHideNoResultsDisplayProcess();

        //flush list
        newValidatedQuestionsList.clear();

        //set boolean
        isInitialLoadDone = true;

    }

    private void startMainStartGetUserIDProcess(FirebaseAuth mAuth){

        //get current user ID
        AppUtils.startGetUserIDProcess(mAuth, logTagString);
        currentUserID = AppUtils.getMyCurrentUserID(logTagString);

        //set false/true
        isUserIDAvailable = AppUtils.isUserIDAvailable();

    }

    private void startPostCalculationAfterRetrievingDataProcess() {

        //convert age range to text for display
        String displayAgeRangeSearchShown = AppUtils.getAgeRangeForDisplay(getContext(), retrievedUserAgeRangeSearchShown, logTagString);
        // The no-results text includes the age range only when a display form of it exists.
        if (!TextUtils.isEmpty(displayAgeRangeSearchShown)) {
            String noResultFoundTextWithRange = myRes.getString(R.string.questionsFragmentNoResultsFoundWithSearchAge) + " " + displayAgeRangeSearchShown;
            noResultsFoundQuestionsFragment_tv.setText(noResultFoundTextWithRange);
        }

        //send user to settings activity if age range searched, gender shown, country, state or city is missing
        if (TextUtils.isEmpty(retrievedUserAgeRangeSearchShown) || TextUtils.isEmpty(retrievedUserGenderShown) || TextUtils.isEmpty(retrievedUserCountryCode) || TextUtils.isEmpty(retrievedUserStateCode) || TextUtils.isEmpty(retrievedUserCity)) {
            sendUserToSettingsActivity();
        }

        //get the correct searchKeyIndex & filter strings to use depending on user preferences for gender/age range/country
        String[] searchKeyAndGenderCountryFilterString = getCorrectSearchKeyAndGenderCountryFilterStringForQuery(retrievedUserGenderShown, retrievedUserAgeRangeSearchShown, retrievedUserCountryCode);
        querySearchKeyIndex = searchKeyAndGenderCountryFilterString[0];
        filterString = searchKeyAndGenderCountryFilterString[1];

    }

    /**
     * The minimum depends on whether the first load has finished. If it is not met and data
     * remain, another query is chained; if no data remain, whatever has been gathered is added and
     * the end flag is set.
     */
    private void startProcessingRetrievedItems(List<QuestionRecord> validatedItems) {

        boolean minimumRequiredValidatedDataCountReached;

        if (!isInitialLoadDone) {

            minimumRequiredValidatedDataCountReached = (validatedItems.size() >= MINIMUM_NUMBER_OF_VALIDATED_ITEMS_DURING_INITIAL_LOAD);

        } else {

            minimumRequiredValidatedDataCountReached = (validatedItems.size() >= MINIMUM_NUMBER_OF_VALIDATED_ITEMS_AFTER_FIRST_LOAD);

        }

        if (minimumRequiredValidatedDataCountReached) {

            //add current validated questions to adapter list
            addDataToAdapter(validatedItems);

            //minimum validated count reached
            isMinimumValidatedDataCountReached = true;

        } else {

            //minimumRequiredLoadingConditionsNotMet
            startLaunchOrStopSearchProcess();

        }
    }

    private void startRecreateQuestionsFragment(){

        if (bottomNav != null) {
            bottomNav.setSelectedItemId(R.id.nav_questions);
        }
    }

    private void startRemovingListeners(){

        if (getBottomQuestionFirebaseQuery != null) {

            getBottomQuestionFirebaseQuery.j(bottomQuestionValueEventListener);

        }

        if (getTopQuestionFirebaseQuery != null) {

            getTopQuestionFirebaseQuery.j(topQuestionValueEventListener);

        }
    }

    /**
     * This runs only when data remain and no load is in progress. In every other case the refresh
     * spinner and the lock are cleared.
     */
    private void startRequestMoreDataProcess() {

        //load data if not reached max data for app's DB and loading not in process
        if (!isMaxDataProcess() && !isLoading) {

            startShowingToastProcess(myRes.getString(R.string.fragmentToastLoadingMessage), logTagString);

            //lock loading from startLoadingRequest process
            isLoading = true;

            //load new data
            getQuestionsFromFirebase();

        }
        else {

            //update swipe layout
            mSwipeRefreshLayout.setRefreshing(false);

            //unlock loading from startRequestMoreData process
            isLoading = false;

        }
    }

    private void startRetrieveDataFromSharedPreferencesProcess (String currentUserID){

        //retrieve data !
        if (!AppUtils.isDataRetrievedFromSharedPreferences()) {

            AppUtils.retrieveAndSaveDataFromSharedPreferences(getContext(), currentUserID,
                    true, true, true, true, true, true, true,
                    true, true, true, true, true, true, true,
                    true, true, true, true, true, true, true,
                    false, false, false, false, null, true, logTagString);

        }

        //assign data to local variables
        userAge = AppUtils.getUserAge();
        retrievedUserGender = AppUtils.getUserGender();
        retrievedUserGenderShown = AppUtils.getGenderShown();
        retrievedUserAgeRangeSearchShown = AppUtils.getAgeRangeSearchShown();
        retrievedUserCity = AppUtils.getUserCity();
        retrievedUserStateCode = AppUtils.getUserStateCode();
        retrievedUserCountryCode = AppUtils.getUserCountryCode();
        retrievedUserLocalCounty = AppUtils.getUserLocalCounty();
        retrievedUserZipCode = AppUtils.getUserZipCode();

        //startPostCalculationAfterRetrievingDataProcess
        startPostCalculationAfterRetrievingDataProcess();

    }

    private void startSavingLastRetrievedQuestionInfo(QuestionRecord tempQuestion) {

        lastRetrievedQuestionSearchKey = getCorrectPopularityIndexValue(tempQuestion, retrievedUserGenderShown);
        lastRetrievedQuestionNodeKey = tempQuestion.getQuestionID();

    }

    private void startSavingLastRetrievedQuestionInfoProcess(QuestionRecord tempQuestion) {

        //save new last item info from list
        startSavingLastRetrievedQuestionInfo(tempQuestion);

        //stop when last retrieved item has the same search key as the previous one
        if (!TextUtils.isEmpty(lastRetrievedQuestionSearchKey) && lastRetrievedQuestionSearchKey.equals(previousLastRetrievedQuestionSearchKey)) {

            //mark end of data reached so that retrieved data gets added
            isEndOfDataReachedBySearchProcess = true;

        } else {

            previousLastRetrievedQuestionSearchKey = lastRetrievedQuestionSearchKey;

        }
    }

    /**
     * On a follow-up query the first row (iteration 0) is the repeated anchor, so it is skipped
     * unless this is a highest query or the only row returned. A lone row is saved, so its key
     * equals the previous one and the end flag is set.
     */
    private void startSavingLastRetrievedQuestionMainProcess(QuestionRecord tempQuestion, int incrementationIteration) {

        if (isStartGetHighestQuestionsQueryProcess || queryResultsCount == 1 || incrementationIteration != 0) {

            startSavingLastRetrievedQuestionInfoProcess(tempQuestion);

        }
    }

    private void startShowingToastProcess(String messageToDisplay, String logTagString){

        if (!TextUtils.isEmpty(messageToDisplay)) {

            AppUtils.showToastMessage(getContext(), messageToDisplay, logTagString);

        }
    }

    // Container Activity must implement this interface
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnUserExitingFragmentListener) {
            myOnUserExitingFragmentListener = (OnUserExitingFragmentListener) context;
        }
        else {
            throw new RuntimeException(context.toString()
                    + " must implement OnUserExitingFragmentListener");
        }
    }

    @SuppressLint("ShowToast")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        questionsFragmentView = inflater.inflate(R.layout.fragment_questions, container, false);

        // Order matters here: resources are needed by nearly every later step, the user ID is
        // passed to the adapter, the loading limits and database references are used by the
        // queries, and the views must exist before
        // startCheckingUserDataInSharedPrefsAndLaunchQueriesProcess shows the progress bar.
        myRes = getResources();

        isOnCreateViewDone = true;

        retrievePassedData();

        //startMainStartGetUserIDProcess
        mAuth = FirebaseAuth.getInstance();
        startMainStartGetUserIDProcess(mAuth);

        //setLoadingParametersVariable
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

        //get all view components
        mSwipeRefreshLayout = questionsFragmentView.findViewById(R.id.swipe_refresh_layout);
        if (getContext() != null) {
            mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        }
        noResultsFoundQuestionsFragment_tv = questionsFragmentView.findViewById(R.id.questions_fragment_no_result_tv);
        findQuestionsRecyclerView = questionsFragmentView.findViewById(R.id.find_questions_recycler_list);

        //progress bar
        progressBar = questionsFragmentView.findViewById(R.id.questionsProgressBar_pb);
        AppUtils.setProgressBarColorForApiBelow23(getContext(), progressBar, logTagString);

        if (getActivity() != null) {
            bottomNav = getActivity().findViewById(R.id.bottom_navigation);
        }

        mLayoutManager = new LinearLayoutManager(getContext());
        findQuestionsRecyclerView.setLayoutManager(mLayoutManager);

        //set adapter
        questionAdapter = new QuestionsAdapter(questionsList, getContext(), myRes, currentUserID, questionsRef, contactsRef, messagesRef, countdownsRef, notificationsRef, blockedRef, statsRef, blockedQuestionsRef, usersRef, answeredRef, matchesRef, triggersRef, answersRef, chatCountdownsTriggerRef, isUserExitingApplicationFromFragment, bottomNav);
        findQuestionsRecyclerView.setAdapter(questionAdapter);

        //startCheckingUserDataSharedPrefsAndLaunchQueriesProcess
        startCheckingUserDataInSharedPrefsAndLaunchQueriesProcess(true);

        //swipe to refresh
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.h() {
            // A swipe does not reload in place. It reselects the questions item in the bottom
            // navigation.
            @Override
            public void onRefresh() {

                //refresh views
                mSwipeRefreshLayout.setRefreshing(false);

                //recreate fragment
                startRecreateQuestionsFragment();

            }
        });

        findQuestionsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                super.onScrollStateChanged(recyclerView, newState);
                //user is dragging
                if(newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    isScrolling = true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                super.onScrolled(recyclerView, dx, dy);

                // With the threshold of 5, a load fires once lastVisibleItem + 5 >= currentItems;
                // for 20 items that is at 15. isScrolling is reset so that one drag triggers at
                // most one request, and only downward scrolls (dy > 0) count.
                int currentItems = mLayoutManager.getItemCount();
                int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();

                if(isScrolling && (dy > 0)) {
                    if (!isLoading) {
                        int myDefinedVisibleThreshold = 5;
                        if (lastVisibleItem + myDefinedVisibleThreshold >= currentItems) {
                            isScrolling = false;
                            //increase number to retrieve when reached end of query
                            startRequestMoreDataProcess();
                        }
                    }
                }
            }
        });

        return questionsFragmentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A delayed start that has not run yet is dropped. The listeners are registered again by
        // the next onCreateView.
        initialQueriesHandler.removeCallbacksAndMessages(null);
        startRemovingListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the listeners is called from onDestroyView, onDestroy and onDetach. The null
        // checks cover a fragment whose initial queries never ran.
        startRemovingListeners();
        isOnCreateViewDone = false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        myOnUserExitingFragmentListener = null;
        startRemovingListeners();
        isOnCreateViewDone = false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();

        // onStop clears isOnCreateViewDone, so a start that does not follow a fresh onCreateView
        // rebuilds the fragment through the bottom navigation. The call below with false only
        // resets the MainActivity flag and launches no query.
        if (!isOnCreateViewDone) {
            startRecreateQuestionsFragment();
        } else {
            if (TextUtils.isEmpty(currentUserID)) {

                //startMainStartGetUserIDProcess
                mAuth = FirebaseAuth.getInstance();
                startMainStartGetUserIDProcess(mAuth);

            } else {

                // show a toast alerting user if country was not detected
                if (AppUtils.isDataRetrievedFromSharedPreferences() && (retrievedUserCountryCode != null) && retrievedUserCountryCode.equalsIgnoreCase(myRes.getString(R.string.notAvailableValue))) {

                    //country not detected
                    startShowingToastProcess(myRes.getString(R.string.warningCountryNotDetectedMessage), logTagString);

                } else {

                    //show regular toast Description
                    startShowingToastProcess(myRes.getString(R.string.questionsFragmentOnClickToastDescriptionMessage), logTagString);
                }
            }

            startCheckingUserDataInSharedPrefsAndLaunchQueriesProcess(false);
        }

        // The exiting flag goes back to true on every start. sendUserToSettingsActivity sets it to
        // false before leaving.
        setIsUserExitingApplicationFlagToTrue();

    }

    @Override
    public void onStop() {
        super.onStop();

        if (questionAdapter != null) {
            // When the adapter exists, its value replaces the fragment's own flag before it is
            // reported.
            isUserExitingApplicationFromFragment = questionAdapter.getIsUserExitingApplicationFromFragment();
        }

        // The listener is always set between onAttach and onDetach, because onAttach throws when
        // the context does not implement OnUserExitingFragmentListener.
        myOnUserExitingFragmentListener.onUserExitingFragmentEvent(isUserExitingApplicationFromFragment);

        isOnCreateViewDone = false;
    }

    @Override
    public void onUserExitingFragmentEvent(Boolean isUserExiting) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }
}
