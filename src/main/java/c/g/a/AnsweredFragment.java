/*
 * Shows in a RecyclerView the questions the signed-in user has answered: it reads the user's
 * answered entries in pages, then reads each question record by its ID. onCreateView resolves the
 * user ID, builds the database references and the adapter, starts two listeners that keep the top
 * and bottom answered times, and requests the first page; scrolling near the end requests further
 * pages through getQuestionsFromFirebase. Each page's listener starts one question read per entry
 * and saves the resume point. It chains another page when a page brings fewer entries than the
 * minimum, until isMaxDataProcess or a repeated resume key signals the end. A counter of pending
 * question reads decides when loading ends, and questionNodeKeyToSearchKey both drops repeated
 * questions and supplies a fallback resume point.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import c.d.b.s.t.s0;

import com.fenvetia.qfirst.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment listing the questions the current user has answered, read page by page by answered
 * time. Each question is fetched on its own and shown as soon as its read returns. The host
 * context must implement OnUserExitingFragmentListener, or onAttach throws.
 */
public class AnsweredFragment extends
        Fragment implements
        OnUserExitingFragmentListener  {

    private static final String logTagString = "AnsweredIXM";

    private View answeredFragmentView;
    private RecyclerView findAnsweredRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayoutManager mLayoutManager;
    private TextView noResultsFoundAnsweredFragment_tv;
    private QuestionAdapter answeredAdapter;
    private ProgressBar progressBar;
    // Firebase Auth instance
    private FirebaseAuth mAuth;
    /**
     * Empty or null when no user ID was found; startInitialQueriesProcess then starts no reads,
     * and onStart fetches the ID again without starting the queries.
     */
    private String currentUserID;
    /**
     * Handed to the adapter when it is created; onStop reads the adapter's value back and reports
     * it to the host, and onStart resets it to true.
     */
    private boolean isUserExitingApplicationFromFragment = true;
    /**
     * True from onCreateView until the next onStop, onDestroy or onDetach; onStart reselects the
     * answered tab when it is false.
     */
    private boolean isOnCreateViewDone = false;
    private boolean isUserIDAvailable = false;
    private OnUserExitingFragmentListener myOnUserExitingFragmentListener;
    private BottomNavigationView bottomNav;
    private Resources myRes;

    /**
     * Backing list shared with the adapter; items are only appended, and the adapter is notified
     * after each append.
     */
    private final List<QuestionRecord> questionsList = new ArrayList<>();


    /**
     * Question ID to answered time for every question shown so far. showRetrievedItemRightAway
     * fills it before adding an item, so a question that comes back in a later or restarted page
     * is not added twice, and getQuestionsFromFirebase reads it to resume from the last shown
     * item.
     */
    private HashMap<String,String> questionNodeKeyToSearchKey = new HashMap<>();
    private HashMap<String,Integer> blockedQuestionsList;
    private HashMap<String,Integer> blockedUsersList;


    /**
     * True for pages read from the top and false for pages continuing from
     * lastRetrievedQuestionSearchKey; startSavingLastRetrievedQuestionMainProcess checks it to
     * decide whether a page's first entry may become the resume point.
     */
    private boolean isStartGetHighestQuestionsQueryProcess = true;
    private int queryResultsCount;//To make sure we are not display no results found notification while a query process is running.
    /**
     * Answered time of the resume entry, as a string; a continuing page parses it with
     * Long.parseLong, so it must hold a number by then.
     */
    private String lastRetrievedQuestionSearchKey;
    /**
     * The resume key saved before the current one; when a newly saved key equals it, the data is
     * treated as exhausted.
     */
    private String previousLastRetrievedQuestionSearchKey;
    /**
     * Question ID of the resume entry; empty means the next request starts from the top.
     */
    private String lastRetrievedQuestionNodeKey;
    private String lastValidatedRetrievedQuestionNodeKey;//Just to make sure user get full list of answered topics.
    /**
     * Set by startRequestMoreDataProcess and cleared when loading ends or a read is cancelled;
     * while it is true, scrolling requests no more pages.
     */
    private boolean isLoading = false;
    private boolean isScrolling = false;
    private int retrievedItemCount = 0;
    private int validatedRetrievedItemCount = 0;
    /**
     * Question reads started but not yet answered: each getQuestionObjectFromFirebase adds one and
     * its callback removes one.
     */
    private int numberOfCurrentFirebaseQueryProcessRunning = 0;
    /**
     * These four limits are read from resources in setLoadingParametersVariable and are zero until
     * that call.
     */
    private int TOTAL_NUMBER_OF_ITEMS_FOR_INITIAL_LOAD;
    private int TOTAL_NUMBER_OF_ITEMS_FOR_REGULAR_LOAD;
    private int MINIMUM_NUMBER_OF_VALIDATED_ITEMS_DURING_INITIAL_LOAD;
    private int MINIMUM_NUMBER_OF_VALIDATED_ITEMS_AFTER_FIRST_LOAD;
    /**
     * Set when a page brings at least the minimum number of entries; cleared together with the end
     * flag in resetVariableWhenStartLoadingIsDone.
     */
    private boolean isMinimumValidatedDataCountReached = false;
    /**
     * False until the first loading ends; it selects which minimum startProcessingRetrievedItems
     * compares against.
     */
    private boolean isInitialLoadDone = false;
    private int searchProcessCountNumber = 0;
    private boolean isEndOfDataReachedBySearchProcess = false;
    /**
     * Kept by the bottom listener; null when that read finds nothing or is cancelled, and
     * isMaxDataProcess treats null as no more data.
     */
    private String bottomQuestionSearchKey;
    private String topQuestionSearchKey;
    private String lastTimeAnsweredQuestionIndexSearchString;

    private c.d.b.s.h answeredRef;
    private c.d.b.s.h answersRef;
    private c.d.b.s.h usersRef;
    private c.d.b.s.h questionsRef;
    private c.d.b.s.h blockedQuestionsRef;
    private c.d.b.s.h statsRef;
    private c.d.b.s.h contactsRef;
    private c.d.b.s.h countdownsRef;
    private c.d.b.s.h notificationsRef;
    private c.d.b.s.h matchesRef;
    private c.d.b.s.h blockedRef;
    private c.d.b.s.h messagesRef;
    private c.d.b.s.h triggersRef;
    private c.d.b.s.h chatCountdownsTriggerRef;

    /**
     * Query for the page being read; it is replaced right before each setQuerySingleListener call,
     * which reads this field.
     */
    private c.d.b.s.n mQuery;
    private c.d.b.s.n getBottomQuestionFirebaseQuery;
    private c.d.b.s.p bottomQuestionValueEventListener;
    private c.d.b.s.n getTopQuestionFirebaseQuery;
    private c.d.b.s.p topQuestionValueEventListener;

    public AnsweredFragment() {
        // Required empty public constructor
    }


    //Keeps track of the lowest answered time of the user to know when the end of data is reached.
    private void getBottomQuestionFromFirebase(){
        // Kept in a field, together with its listener, so startRemovingListeners can pass the same
        // objects to j.
        getBottomQuestionFirebaseQuery = answeredRef.q(currentUserID).h(myRes.getString(R.string.FirebaseNodeAnsweredTime)).g(1);
        bottomQuestionValueEventListener = new c.d.b.s.p(){
            @Override
            public void onDataChange(c.d.b.s.c_2 dataSnapshot) {
                // Each returned entry overwrites the key, so it ends as the answered time of the
                // last entry handed back; when dataSnapshot.b() is false the key is cleared.
                if (dataSnapshot.b()) {
                    for (c.d.b.s.c_2 ds : dataSnapshot.c()) {
                        AnsweredQuestion answeredObject = c.d.b.s.t.z0.o.a_2.b(ds.a.m.getValue(), AnsweredQuestion.class);
                        if(answeredObject != null) {
                            bottomQuestionSearchKey = answeredObject.getAnsweredTime().toString();
                        }
                    }
                }else{
                    bottomQuestionSearchKey = null;
                }
            }

            @Override
            public void onCancelled(c.d.b.s.d_2 databaseError) {
                // A cancelled read also clears the key, so isMaxDataProcess reports no more data
                // afterwards.
                bottomQuestionSearchKey = null;
            }
        };
        getBottomQuestionFirebaseQuery.a(new s0(getBottomQuestionFirebaseQuery.a, bottomQuestionValueEventListener, getBottomQuestionFirebaseQuery.e()));
    }

    //Keeps track of the highest answered time of the user to know when the end of data is reached.
    private void getTopQuestionFromFirebase(){
        // Same chain as the bottom query but passing 1 to f; isMaxDataProcess compares the
        // resulting key with the bottom key.
        getTopQuestionFirebaseQuery = answeredRef.q(currentUserID).h(myRes.getString(R.string.FirebaseNodeAnsweredTime)).f(1);
        topQuestionValueEventListener = new c.d.b.s.p(){
            @Override
            public void onDataChange(c.d.b.s.c_2 dataSnapshot) {
                if (dataSnapshot.b()) {
                    for (c.d.b.s.c_2 ds : dataSnapshot.c()) {
                        AnsweredQuestion answeredObject = c.d.b.s.t.z0.o.a_2.b(ds.a.m.getValue(), AnsweredQuestion.class);
                        if(answeredObject != null) {
                            topQuestionSearchKey = answeredObject.getAnsweredTime().toString();
                        }
                    }
                }else{
                    topQuestionSearchKey = null;
                }
            }
            @Override
            public void onCancelled(c.d.b.s.d_2 databaseError) {
                topQuestionSearchKey = null;
            }
        };
        getTopQuestionFirebaseQuery.a(new s0(getTopQuestionFirebaseQuery.a, topQuestionValueEventListener, getTopQuestionFirebaseQuery.e()));
    }

    /**
     * Appends one item and notifies the last position. Example: with two items shown, adding a
     * third gives a count of 3, so position 2 is notified as inserted and changed. The no-results
     * view is updated first, so it hides as soon as the list holds an item.
     */
    private void addDataToAdapter(QuestionRecord itemToBeDisplayed){
        questionsList.add(itemToBeDisplayed);
        showOrHideNoResultsDisplayProcess();
        if(answeredAdapter.getItemCount() == 0){
            int lastItemIndex = answeredAdapter.getItemCount();
            answeredAdapter.notifyItemInserted(lastItemIndex);
            answeredAdapter.notifyItemChanged(lastItemIndex);
        }else {
            int lastItemIndex = answeredAdapter.getItemCount() - 1;
            answeredAdapter.notifyItemInserted(lastItemIndex);
            answeredAdapter.notifyItemChanged(lastItemIndex);
        }
    }

    private void addDataToAdapter(final List<QuestionRecord> itemsToBeDisplayed){
        if (itemsToBeDisplayed.size() > 0) {
            questionsList.addAll(itemsToBeDisplayed);
            showOrHideNoResultsDisplayProcess();
            if(answeredAdapter.getItemCount() == 0){
                int lastItemIndex = answeredAdapter.getItemCount();
                answeredAdapter.notifyItemRangeInserted(lastItemIndex , itemsToBeDisplayed.size());
                answeredAdapter.notifyItemRangeChanged(lastItemIndex, itemsToBeDisplayed.size());
            }else {
                int lastItemIndex = answeredAdapter.getItemCount() - itemsToBeDisplayed.size();
                answeredAdapter.notifyItemRangeInserted(lastItemIndex , itemsToBeDisplayed.size());
                answeredAdapter.notifyItemRangeChanged(lastItemIndex, itemsToBeDisplayed.size());
            }
        }
    }

    private boolean isItemValidated(QuestionRecord item){
        boolean isItemValidated = true;
        if(blockedUsersList.containsKey(item.getQuestionOwnerID())){
            isItemValidated = false;
        }
        if(blockedQuestionsList.containsKey(item.getQuestionID())){
            isItemValidated = false;
        }
        if(questionNodeKeyToSearchKey.containsKey(item.getQuestionID())){
            isItemValidated = false;
        }
        return isItemValidated;
    }

    private boolean isItemValidated(AnsweredQuestion item){
        return true;
    }

    /**
     * Increments the outstanding-read counter before the read. Every branch decrements it before
     * doing anything else, so the checks that follow see the count without this read, and the last
     * read of a finished page ends the loading.
     */
    private void getQuestionObjectFromFirebase(final AnsweredQuestion answeredObject){
        updateNumberOfCurrentFirebaseProcessRunning(true);
        questionsRef.q(answeredObject.getQuestionID()).b(new c.d.b.s.p() {
            @Override
            public void onDataChange(c.d.b.s.c_2 dataSnapshot) {
                if (dataSnapshot.b()) {
                    updateNumberOfCurrentFirebaseProcessRunning(false);
                    QuestionRecord item = c.d.b.s.t.z0.o.a_2.b(dataSnapshot.a.m.getValue(), QuestionRecord.class);
                    // Adds the question unless it is null or already shown.
                    showRetrievedItemRightAway(answeredObject, item);
                }else{
                    updateNumberOfCurrentFirebaseProcessRunning(false);
                    //That question doesn't exist, launch a process to remove it from user answered questions nodes.
                    startRemoveDeletedQuestionFromUserAnsweredNodeProcess(getContext(), currentUserID, answeredObject.getQuestionID());
                }
                // Loading ends only after the last pending read and once the page chain has
                // stopped, whether from enough entries, the end flag or isMaxDataProcess. Example:
                // a page starts 4 reads; the first three callbacks see counts 3, 2 and 1 and do
                // nothing, and the fourth sees 0.
                if((numberOfCurrentFirebaseQueryProcessRunning == 0) && (isMinimumValidatedDataCountReached || isEndOfDataReachedBySearchProcess || isMaxDataProcess())){
                    startLoadingIsDoneProcess();
                }
            }

            @Override
            public void onCancelled(c.d.b.s.d_2 databaseError) {
                // A cancelled read is still counted off, so the remaining reads of the page can
                // still end the loading.
                updateNumberOfCurrentFirebaseProcessRunning(false);
                if((numberOfCurrentFirebaseQueryProcessRunning == 0) && (isMinimumValidatedDataCountReached || isEndOfDataReachedBySearchProcess || isMaxDataProcess())){
                    startLoadingIsDoneProcess();
                }
            }
        });
    }

    /**
     * Picks where the next page starts. With no resume point it reads from the top. Otherwise it
     * checks that the resume question still exists and, if so, continues from its answered time.
     * If that question is gone, the last shown item becomes the resume point. If that item is also
     * gone, or nothing is shown, paging restarts from the top, and questionNodeKeyToSearchKey
     * drops the repeats.
     */
    private void getQuestionsFromFirebase() {
        //Test if we have reached the end of the list
        if(!isMaxDataProcess()) {
            if (TextUtils.isEmpty(lastRetrievedQuestionNodeKey)) {
                startGetHighestQuestionsQueryProcess(TOTAL_NUMBER_OF_ITEMS_FOR_INITIAL_LOAD);
            } else {
                //Continue from the last retrieved question if it still exists.
                questionsRef.q(lastRetrievedQuestionNodeKey).b(new c.d.b.s.p() {
                    @Override
                    public void onDataChange(c.d.b.s.c_2 dataSnapshot) {
                        if (dataSnapshot.b()) {
                            startGetQuestionStartingAtSpecificNodeQueryProcess(TOTAL_NUMBER_OF_ITEMS_FOR_REGULAR_LOAD);
                        } else {
                            //The last question retrieved call has been deleted, retrieve the user last answered question from the
                            //lastValidatedRetrievedQuestionNodeKey to prevent missing questions that were answered before the current thread
                            if ((questionsList.size() > 0)) {
                                // Both resume fields come from the last shown item, whose answered
                                // time was recorded in questionNodeKeyToSearchKey when it was
                                // added.
                                lastValidatedRetrievedQuestionNodeKey = questionsList.get(questionsList.size() - 1).getQuestionID();
                                lastRetrievedQuestionNodeKey = lastValidatedRetrievedQuestionNodeKey;
                                lastRetrievedQuestionSearchKey = questionNodeKeyToSearchKey.get(lastValidatedRetrievedQuestionNodeKey);
                                questionsRef.q(lastRetrievedQuestionNodeKey).b(new c.d.b.s.p() {
                                    @Override
                                    public void onDataChange(c.d.b.s.c_2 dataSnapshot) {
                                        if (dataSnapshot.b()) {
                                            startGetQuestionStartingAtSpecificNodeQueryProcess(TOTAL_NUMBER_OF_ITEMS_FOR_REGULAR_LOAD);
                                        } else {
                                            //Load items overall
                                            startGetHighestQuestionsQueryProcess(TOTAL_NUMBER_OF_ITEMS_FOR_INITIAL_LOAD);
                                        }
                                    }

                                    @Override
                                    public void onCancelled(c.d.b.s.d_2 databaseError) {
                                        // A cancelled check releases the loading state so that a
                                        // later scroll can request again.
                                        mSwipeRefreshLayout.setRefreshing(false);
                                        isLoading = false;
                                    }
                                });
                            } else {
                                //Load items overall
                                startGetHighestQuestionsQueryProcess(TOTAL_NUMBER_OF_ITEMS_FOR_INITIAL_LOAD);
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
        }else{
            // No more data: stop the refresh indicator and release the loading flag without
            // reading anything.
            mSwipeRefreshLayout.setRefreshing(false);
            isLoading = false;
        }
    }

    /**
     * Both this and showNoResultsDisplay hide the progress bar first, so the first added item or
     * the first empty result ends the initial spinner.
     */
    private void hideNoResultsDisplay(){
        hideProgressBar();
        if(noResultsFoundAnsweredFragment_tv.getVisibility() == View.VISIBLE) {
            noResultsFoundAnsweredFragment_tv.setVisibility(View.GONE);
        }
    }

    private void hideProgressBar(){
        if(progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
    }

    //Checks whether all available data has already been retrieved.
    private boolean isMaxDataProcess(){
        boolean isMaxData = false;
        // A null or empty bottom key counts as no more data, which is also the case until the
        // bottom listener has answered, so requests made that early stop here.
        if(TextUtils.isEmpty(bottomQuestionSearchKey)){
            isMaxData = true;
        }else if((!TextUtils.isEmpty(lastRetrievedQuestionSearchKey)) && (bottomQuestionSearchKey.equals(lastRetrievedQuestionSearchKey))){
            isMaxData = true;
        }else if((!TextUtils.isEmpty(topQuestionSearchKey)) && (topQuestionSearchKey.equals(bottomQuestionSearchKey))){
            isMaxData = true;
        }

        return isMaxData;
    }

    /**
     * Called only from startLoadingIsDoneProcess. Clearing both stop flags lets the next request
     * chain pages again, and setting isInitialLoadDone switches later pages to the regular
     * minimum.
     */
    private void resetVariableWhenStartLoadingIsDone(){
        mSwipeRefreshLayout.setRefreshing(false);
        isLoading = false;
        isMinimumValidatedDataCountReached = false;
        isEndOfDataReachedBySearchProcess = false;
        isInitialLoadDone = true;
    }

    private void setIsUserExitingApplicationFlagToFalse(){
        isUserExitingApplicationFromFragment = false;
    }

    private void setIsUserExitingApplicationFlagToTrue(){
        isUserExitingApplicationFromFragment = true;
    }

    /**
     * Must run after myRes is set. Example for the extra slot: a resource value of 10 requests 11
     * entries, and the first of them is the resume entry again.
     * startSavingLastRetrievedQuestionMainProcess skips it and showRetrievedItemRightAway drops
     * it, which leaves 10 new entries.
     */
    private void setLoadingParametersVariable(){
        TOTAL_NUMBER_OF_ITEMS_FOR_INITIAL_LOAD = myRes.getInteger(R.integer.numberOfItemsToRetrieveForInitialLoad);
        //Add 1 because the query starting at the last retrieved item returns that item again.
        TOTAL_NUMBER_OF_ITEMS_FOR_REGULAR_LOAD = myRes.getInteger(R.integer.numberOfItemsToRetrieveForRegularLoad) + 1;
        MINIMUM_NUMBER_OF_VALIDATED_ITEMS_DURING_INITIAL_LOAD = myRes.getInteger(R.integer.minimumNumberOfValidatedItemsDuringForInitialLoad);
        MINIMUM_NUMBER_OF_VALIDATED_ITEMS_AFTER_FIRST_LOAD = myRes.getInteger(R.integer.minimumNumberOfValidatedItemsDuringForRegularLoad);
    }

    /**
     * Reads the page held in mQuery, so mQuery must be built just before this call. For each
     * parsed entry it starts a question read and may save that entry as the resume point. It then
     * decides whether another page is needed and whether loading can end.
     */
    private void setQuerySingleListener(){
        mQuery.b(new c.d.b.s.p() {
            @Override
            public void onDataChange(c.d.b.s.c_2 dataSnapshot) {
                // Per-page counts restart at zero; the index passed on is the entry's position
                // within this page.
                retrievedItemCount = 0;
                validatedRetrievedItemCount = 0;
                searchProcessCountNumber++;
                if (dataSnapshot.h()) {
                    // Replaced for each page with results; when a page has none, the value from
                    // the earlier page stays.
                    queryResultsCount =  AppUtils.stringToInteger(String.valueOf(dataSnapshot.d()));
                    for (c.d.b.s.c_2 ds : dataSnapshot.c()) {
                        AnsweredQuestion answeredObject = c.d.b.s.t.z0.o.a_2.b(ds.a.m.getValue(), AnsweredQuestion.class);
                        if(answeredObject != null) {
                            if (isItemValidated(answeredObject)) {
                                validatedRetrievedItemCount++;
                                //Fetch the question from Firebase database
                                getQuestionObjectFromFirebase(answeredObject);
                            }
                            startSavingLastRetrievedQuestionMainProcess(answeredObject, retrievedItemCount);
                            retrievedItemCount++;
                        }
                    }
                    // Once a saved key has repeated the previous one, no further page is chained.
                    if (!isEndOfDataReachedBySearchProcess) {
                        startProcessingRetrievedItems(validatedRetrievedItemCount);
                    }
                } else {
                    //End of data reached
                    isEndOfDataReachedBySearchProcess = true;
                }

                // While reads from this page are still pending, startLoadingIsDoneProcess proceeds
                // only if queryResultsCount is 0; otherwise the callback of the last question read
                // finishes the loading.
                if ((isMinimumValidatedDataCountReached) || (isEndOfDataReachedBySearchProcess)) {
                    startLoadingIsDoneProcess();
                }
            }

            @Override
            public void onCancelled(c.d.b.s.d_2 databaseError) {
                // A failed page read releases the loading state and hides the spinner.
                mSwipeRefreshLayout.setRefreshing(false);
                isLoading = false;
                hideProgressBar();
            }
        });
    }

    private void showNoResultsDisplay(){
        hideProgressBar();
        if(noResultsFoundAnsweredFragment_tv.getVisibility() != View.VISIBLE) {
            noResultsFoundAnsweredFragment_tv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs after every append and when loading ends, so the message matches the list at those
     * points.
     */
    private void showOrHideNoResultsDisplayProcess(){
        if(questionsList.isEmpty()) {
            showNoResultsDisplay();
        }else{
            hideNoResultsDisplay();
        }

    }

    private void showProgressBar(){
        if(progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The ID is recorded before the item is added, so isItemValidated(x) treats this question as
     * already shown. A null item, or one already shown (a continuing page repeats its first entry), is dropped.
     */
    private void showRetrievedItemRightAway(AnsweredQuestion answeredObject, QuestionRecord item){
        if(item != null && !questionNodeKeyToSearchKey.containsKey(item.getQuestionID())){
            questionNodeKeyToSearchKey.put(item.getQuestionID(), answeredObject.getAnsweredTime().toString());
            addDataToAdapter(item);
        }
    }

    private void startGetHighestQuestionsQuery(int itemsNumber){
        mQuery = answeredRef.q(currentUserID).h(myRes.getString(R.string.FirebaseNodeAnsweredTime)).f(itemsNumber);
    }

    /**
     * Marks the page as a top page, so its first entry may be saved as the resume point.
     */
    private void startGetHighestQuestionsQueryProcess(int itemsNumber){
        isStartGetHighestQuestionsQueryProcess = true;
        startGetHighestQuestionsQuery(itemsNumber);
        setQuerySingleListener();
    }

    /**
     * Marks the page as continuing, so its index-0 entry is not saved again as the resume point
     * unless it is the only result.
     */
    private void startGetQuestionStartingAtSpecificNodeQueryProcess(int itemsNumber){
        isStartGetHighestQuestionsQueryProcess = false;
        startGetQuestionsStartingAtSpecificNodeQuery(itemsNumber);
        setQuerySingleListener();
    }

    private void startGetQuestionsStartingAtSpecificNodeQuery(int itemsNumber){
        // The saved key is parsed with Long.parseLong, which throws NumberFormatException on a
        // null or non-numeric string; each caller runs after a key has been saved from an answered
        // time.
        mQuery = answeredRef.q(currentUserID).h(myRes.getString(R.string.FirebaseNodeAnsweredTime)).l(Long.parseLong(lastRetrievedQuestionSearchKey)).f(itemsNumber);
    }

    private void startInitialQueriesProcess(String userID){
        // With an empty ID the code only shows a toast: no listener and no page read start, so the
        // list stays empty until the view is created again.
        if(!TextUtils.isEmpty(userID)) {
            showProgressBar();
            // The top and bottom listeners start before the first page, but their answers may
            // arrive after it.
            getBottomQuestionFromFirebase();
            getTopQuestionFromFirebase();
            startGetHighestQuestionsQueryProcess(TOTAL_NUMBER_OF_ITEMS_FOR_INITIAL_LOAD);
        }else{
            AppUtils.showToastMessage(getContext(), myRes.getString(R.string.refreshMessage), logTagString);
        }
    }

    /**
     * Runs when a page brought fewer entries than the minimum. It chains a continuing page unless
     * isMaxDataProcess reports the data exhausted; in that case it sets the end flag, which
     * setQuerySingleListener checks right after.
     */
    private void startLaunchOrStopSearchProcess(){
        if(!isMaxDataProcess()) {
            startGetQuestionStartingAtSpecificNodeQueryProcess(TOTAL_NUMBER_OF_ITEMS_FOR_REGULAR_LOAD);
        }else{
            isEndOfDataReachedBySearchProcess = true;
        }
    }

    /**
     * Ends loading when the last page had no results or no question read is pending. Example:
     * queryResultsCount 5 with 2 reads pending does nothing; the same count with 0 pending updates
     * the no-results view and resets the flags.
     */
    private void startLoadingIsDoneProcess(){
        if((queryResultsCount == 0) || (numberOfCurrentFirebaseQueryProcessRunning == 0)){
            showOrHideNoResultsDisplayProcess();
            resetVariableWhenStartLoadingIsDone();
        }
    }

    /**
     * Fills currentUserID, which the adapter and every query path use.
     */
    private void startMainStartGetUserIDProcess(FirebaseAuth myFirebaseAuth) {
        AppUtils.startGetUserIDProcess(myFirebaseAuth, logTagString);
        currentUserID = AppUtils.getMyCurrentUserID(logTagString);
        isUserIDAvailable = AppUtils.isUserIDAvailable();
    }

    /**
     * Example: with an initial minimum of 5, a first page bringing 3 entries chains another page,
     * while 5 or more sets isMinimumValidatedDataCountReached and the chain stops.
     */
    private void startProcessingRetrievedItems(int validatedRetrievedItemCount){
        if(!isInitialLoadDone) {
            if (validatedRetrievedItemCount >= MINIMUM_NUMBER_OF_VALIDATED_ITEMS_DURING_INITIAL_LOAD) {
                isMinimumValidatedDataCountReached = true;
            } else {
                startLaunchOrStopSearchProcess();
            }
        }else{
            if (validatedRetrievedItemCount >= MINIMUM_NUMBER_OF_VALIDATED_ITEMS_AFTER_FIRST_LOAD) {
                isMinimumValidatedDataCountReached = true;
            } else {
                startLaunchOrStopSearchProcess();
            }
        }

    }

    private void startRecreateAnsweredFragment(){
        // Nothing happens when no bottom navigation view was found in the activity.
        if (bottomNav != null) {
            bottomNav.setSelectedItemId(R.id.nav_answered);
        }
    }

    private void startRemoveDeletedQuestionFromUserAnsweredNodeProcess(Context context, String userID, String questionID){
        // Both IDs must be non-empty, or no read is made.
        if(!TextUtils.isEmpty(userID) && !TextUtils.isEmpty(questionID)){
            answeredRef.q(userID).q(questionID).b(new c.d.b.s.p(){
                @Override
                public void onDataChange(c.d.b.s.c_2 dataSnapshot) {
                    if(dataSnapshot.b()){
                        dataSnapshot.b.t().addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                task.isSuccessful();
                            }
                        });
                    }
                }

                @Override
                public void onCancelled(c.d.b.s.d_2 databaseError) {

                }
            });
        }
    }

    /**
     * The null checks cover a view created without a user ID, where these queries were never
     * built. onDestroyView, onDestroy and onDetach can each call this, and every call passes the
     * same query and listener objects.
     */
    private void startRemovingListeners(){
        //Remove listeners
        if(getBottomQuestionFirebaseQuery != null){
            getBottomQuestionFirebaseQuery.j(bottomQuestionValueEventListener);
        }
        if(getTopQuestionFirebaseQuery != null){
            getTopQuestionFirebaseQuery.j(topQuestionValueEventListener);
        }
    }

    /**
     * Entry point for scroll paging. It does nothing but stop the spinner while a page is loading
     * or no data remains. Otherwise it shows a toast and sets isLoading before calling
     * getQuestionsFromFirebase, which clears the flag when loading ends or a read fails.
     */
    private void startRequestMoreDataProcess(){
        if((!isMaxDataProcess()) && (!isLoading)){
            startShowingToastProcess(myRes.getString(R.string.fragmentToastLoadingMessage), logTagString);
            isLoading = true;
            getQuestionsFromFirebase();
        }else{
            mSwipeRefreshLayout.setRefreshing(false);
            isLoading = false;
        }
    }

    private void startSavingLastRetrievedQuestionInfo(AnsweredQuestion answeredObject){
        lastRetrievedQuestionSearchKey = answeredObject.getAnsweredTime().toString();
        lastRetrievedQuestionNodeKey = answeredObject.getQuestionID();
    }

    private void startSavingLastRetrievedQuestionInfoProcess(AnsweredQuestion answeredObject){
        //Send the retrieved item to the saving information method.
        startSavingLastRetrievedQuestionInfo(answeredObject);

        // Example: the previous key is "500" and a continuing page returns only the entry at 500,
        // so queryResultsCount is 1. "500" is saved again and matches, so the end flag is set
        // instead of chaining the same page once more.
        if((!TextUtils.isEmpty(lastRetrievedQuestionSearchKey)) && (lastRetrievedQuestionSearchKey.equals(previousLastRetrievedQuestionSearchKey))){
            //The edge of data has been reached
            isEndOfDataReachedBySearchProcess = true;
        }else{
            //Save last retrieved question element. We need it in the end to check if we have reached the end of data.
            previousLastRetrievedQuestionSearchKey = lastRetrievedQuestionSearchKey;
        }
    }

    /**
     * Example: on a continuing page of 11 entries, entries 1 to 10 are saved in turn and entry 0
     * is skipped, so the last one becomes the resume point. A page of exactly one entry is saved
     * even at index 0, so the repeat check in startSavingLastRetrievedQuestionInfoProcess can see
     * it.
     */
    private void startSavingLastRetrievedQuestionMainProcess(AnsweredQuestion answeredObject, int answeredQuestionsIndex){
        //Skip the first item of a query starting at the last retrieved item, unless it is the only result.
        if(isStartGetHighestQuestionsQueryProcess || (queryResultsCount == 1)){
            startSavingLastRetrievedQuestionInfoProcess(answeredObject);
        }else if(answeredQuestionsIndex != 0){
            startSavingLastRetrievedQuestionInfoProcess(answeredObject);
        }
    }

    private void startShowingToastProcess(String toastMessage, String logTag){
        if(!TextUtils.isEmpty(toastMessage)){
            AppUtils.showToastMessage(getContext(), toastMessage, logTag);
        }
    }

    private void updateNumberOfCurrentFirebaseProcessRunning(boolean addProcess){
        if(addProcess){
            numberOfCurrentFirebaseQueryProcessRunning++;
        }else{
            numberOfCurrentFirebaseQueryProcessRunning--;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnUserExitingFragmentListener) {
            myOnUserExitingFragmentListener = (OnUserExitingFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnUserExitingFragmentListener");
        }
    }

    /**
     * Order matters here: resources come before the loading limits and references, the user ID
     * before the adapter that receives it, and the adapter and swipe layout before
     * startInitialQueriesProcess, whose callbacks touch both.
     */
    @Override
    @SuppressLint("ShowToast")
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        answeredFragmentView = inflater.inflate(R.layout.fragment_answered, container, false);
        isOnCreateViewDone = true;
        myRes = getResources();
        //Initialize Firebase objects
        this.mAuth = FirebaseAuth.getInstance();
        // Start listening to firebase user login event
        startMainStartGetUserIDProcess(mAuth);
        setLoadingParametersVariable();

        usersRef = c.d.b.s.j.a().b().q(myRes.getString(R.string.FirebaseNodeUsers));
        questionsRef = c.d.b.s.j.a().b().q(myRes.getString(R.string.FirebaseNodeQuestions));
        statsRef = c.d.b.s.j.a().b().q(myRes.getString(R.string.FirebaseNodeStats));
        answeredRef = c.d.b.s.j.a().b().q(myRes.getString(R.string.FirebaseNodeAnswered));
        answersRef = c.d.b.s.j.a().b().q(myRes.getString(R.string.FirebaseNodeAnswers));
        countdownsRef =c.d.b.s.j.a().b().q(myRes.getString(R.string.FirebaseNodeChats));
        this.blockedRef = c.d.b.s.j.a().b().q(myRes.getString(R.string.FirebaseNodeBlocked));
        this.blockedQuestionsRef = c.d.b.s.j.a().b().q(myRes.getString(R.string.FirebaseNodeBlockedQuestions));
        contactsRef = c.d.b.s.j.a().b().q(myRes.getString(R.string.FirebaseNodeContacts));
        messagesRef = c.d.b.s.j.a().b().q(myRes.getString(R.string.FirebaseNodeMessages));
        notificationsRef = c.d.b.s.j.a().b().q(myRes.getString(R.string.FirebaseNodeNotifications));
        matchesRef = c.d.b.s.j.a().b().q(myRes.getString(R.string.FirebaseNodeMatches));
        triggersRef = c.d.b.s.j.a().b().q(myRes.getString(R.string.FirebaseNodeTriggers));
        chatCountdownsTriggerRef = c.d.b.s.j.a().b().q(getString(R.string.FirebaseNodeChatCountdownsTrigger));

        mSwipeRefreshLayout = answeredFragmentView.findViewById(R.id.swipe_refresh_layout);
        if (getContext() != null) {
            mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        }
        //TextView
        noResultsFoundAnsweredFragment_tv = answeredFragmentView.findViewById(R.id.answered_fragment_no_result_tv);
        // Find the RecyclerView resource.
        findAnsweredRecyclerView = answeredFragmentView.findViewById(R.id.find_answered_recycler_list);
        progressBar = answeredFragmentView.findViewById(R.id.answeredProgressBar_pb);
        AppUtils.setProgressBarColorForApiBelow23(getContext(), progressBar, logTagString);
        if (getActivity() != null) {
            bottomNav = getActivity().findViewById(R.id.bottom_navigation);
        }
        mLayoutManager = new LinearLayoutManager(getContext());
        findAnsweredRecyclerView.setLayoutManager(mLayoutManager);
        // Create the adapter
        answeredAdapter = new QuestionAdapter(questionsList, getContext(), myRes, currentUserID, questionsRef, contactsRef, messagesRef, countdownsRef, notificationsRef, blockedRef, statsRef, blockedQuestionsRef, usersRef, answeredRef, matchesRef, triggersRef, answersRef,
                chatCountdownsTriggerRef, isUserExitingApplicationFromFragment, bottomNav);
        // Set the adapter
        findAnsweredRecyclerView.setAdapter(answeredAdapter);
        startInitialQueriesProcess(currentUserID);
        // Implement swipe to refresh gesture user interface to allow user to update the list.
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.h() {
                    @Override
                    public void onRefresh() {
                        // The spinner is stopped at once; the refresh only reselects the answered
                        // tab.
                        mSwipeRefreshLayout.setRefreshing(false);
                        //We reset the answered fragment
                        startRecreateAnsweredFragment();
                    }
                });
        findAnsweredRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    isScrolling = true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleRowPosition = mLayoutManager.findLastVisibleItemPosition();
                int totalItemCount = mLayoutManager.getItemCount();
                // More is requested only after a drag, while the list moves down and the last
                // visible row is within 5 of the end. Example: with 20 items and row 15 last
                // visible, 15 + 5 >= 20 holds. isScrolling is then cleared, so one drag asks only
                // once.
                if (isScrolling && (dy > 0)) {
                    if (!isLoading) {
                        if ((lastVisibleRowPosition + 5) >= totalItemCount) {
                            isScrolling = false;
                            startRequestMoreDataProcess();
                        }
                    }
                }
            }
        });
        return answeredFragmentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The top and bottom listeners are registered again by the next onCreateView.
        startRemovingListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        startRemovingListeners();
        isOnCreateViewDone = false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to the detached host.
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
        // False after onStop or onDestroy unless onCreateView has run again, as when a stopped
        // fragment starts again; the answered tab is then reselected.
        if(!isOnCreateViewDone){
            //replace current fragment by the answeredFragment
            startRecreateAnsweredFragment();
        }else {
            // Retries the user ID lookup when it was empty at creation; the queries are not
            // restarted here.
            if (TextUtils.isEmpty(currentUserID)) {
                mAuth = FirebaseAuth.getInstance();
                startMainStartGetUserIDProcess(mAuth);
            }
        }
        // Reset on each start; onStop reads the adapter's own flag back.
        setIsUserExitingApplicationFlagToTrue();
    }

    @Override
    public void onStop() {
        super.onStop();
        if(answeredAdapter != null){
            // The adapter's flag replaces the local one when the adapter exists. The host
            // listener, set in onAttach and cleared only in onDetach, then receives it.
            isUserExitingApplicationFromFragment = answeredAdapter.getIsUserExitingApplicationFromFragment();
        }
        myOnUserExitingFragmentListener.onUserExitingFragmentEvent(isUserExitingApplicationFromFragment);
        isOnCreateViewDone = false;
    }

    @Override
    public void onUserExitingFragmentEvent(Boolean event) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
