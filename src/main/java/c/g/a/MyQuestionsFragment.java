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
import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings({"SpellCheckingInspection", "ConstantConditions"})
public class MyQuestionsFragment extends Fragment implements OnUserExitingFragmentListener {

    private static final String logTagString = "MyQuestionsIXM";
    private View myQuestionsFragmentView;
    private Resources myRes;

    //Listener that is used to notify the Activity to update variable values
    private OnUserExitingFragmentListener myOnUserExitingFragmentListener;

    //Flag that tells the Activity whether user is exiting the application from this fragment
    private boolean isUserExitingApplicationFromFragment = true;

    //Set when onCreateView() has run
    private boolean isOnCreateViewDone = false;
    private boolean isUserIDAvailable = false;

    //SwipeRefreshLayout
    private SwipeRefreshLayout mSwipeRefreshLayout;

    //Basic variables user for firebase queries
    private String currentUserID;

    //ProgressBar
    private ProgressBar progressBar;

    //Used for scrolling recycler view
    private boolean isLoading = false;
    private boolean isScrolling = false;

    //Used for "No results found" textview
    private TextView noResultsFoundMyQuestionsFragment_tv;

    //Used for recyclerview
    private RecyclerView findMyQuestionsRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private final List<QuestionRecord> questionsList = new ArrayList<>();
    private MyQuestionsAdapter myQuestionsAdapter;

    //Firebase database & authentication
    private FirebaseAuth mAuth;
    private c.d.b.s.h questionsRef;
    private c.d.b.s.h statsRef;
    private c.d.b.s.h answersRef;
    private c.d.b.s.h answeredRef;
    private c.d.b.s.h countdownsRef;
    private c.d.b.s.h blockedRef;
    private c.d.b.s.h blockedQuestionsRef;
    private c.d.b.s.h contactsRef;
    private c.d.b.s.h messagesRef;
    private c.d.b.s.h notificationsRef;
    private c.d.b.s.h usersRef;
    private c.d.b.s.h triggersRef;

    //Firebase queries
    private c.d.b.s.n mQuery;
    private c.d.b.s.n getBottomQuestionFirebaseQuery;
    private c.d.b.s.n getTopQuestionFirebaseQuery;

    //After searching for questions from firebase database - maintain last question's searchID and node key
    private String lastRetrievedQuestionSearchKey; //This variable is used for pagination
    private String lastRetrievedQuestionNodeKey;

    //In addition to lastRetrievedQuestionSearchKey & lastRetrievedQuestionNodeKey - add another variables to make sure that old question will not be retrieved
    private String bottomQuestionSearchKey;
    private String topQuestionSearchKey;
    private String lastValidatedRetrievedQuestionNodeKey;

    //Used for loading questions
    private int TOTAL_NUMBER_OF_ITEMS_FOR_INITIAL_LOAD;
    private int TOTAL_NUMBER_OF_ITEMS_FOR_REGULAR_LOAD;

    //Tells which query process was started last
    private boolean isStartGetHighestQuestionsQueryProcess = true;

    //ValueEventlisteners
    private c.d.b.s.p bottomQuestionValueEventListener;
    private c.d.b.s.p topQuestionValueEventListener;

    //Used to recreate the fragment by reselecting its bottom navigation item
    private BottomNavigationView bottomNav;

    //Store question nodeKey and searchKey as a key-value pair values in hashMap
    private HashMap<String, String> questionNodeKeyToSearchKey = new HashMap<>();

    private HashMap<String, Integer> blockedUsersList;

    public MyQuestionsFragment() {
        // Required empty public constructor
    }



    // Keeps bottomQuestionSearchKey set from one boundary question of the current user's range.
    // isMaxDataProcess treats a null or empty key as nothing left to load.
    private void getBottomQuestionFromFirebase() {
        c.d.b.s.n getBottomQuestionQuery = questionsRef
                .h(myRes.getString(R.string.FirebaseNodeQuestionsNodeIndexSearch_ownerID))
                .n(currentUserID)
                .c(currentUserID + "\uf8ff")
                .g(1);
        getBottomQuestionFirebaseQuery = getBottomQuestionQuery; //Used in case that user exits the fragment - to remove ValueEventListener
        c.d.b.s.p myValueEventListener = new c.d.b.s.p() {
            @Override
            public void onDataChange(c.d.b.s.c_2 dataSnapshot) {
                //Status
                if (dataSnapshot.b()) {
                    Iterable<c.d.b.s.c_2> children = dataSnapshot.c();
                    for (c.d.b.s.c_2 child: children) {
                        //Get question and save the timestamp
                        QuestionRecord question = c.d.b.s.t.z0.o.a_2.b(child.a.m.getValue(), QuestionRecord.class);
                        if(question != null) {
                            // If several children arrive, the last one iterated wins.
                            bottomQuestionSearchKey = question.getOwnerIDTimestamp();
                        }
                    }
                } else {
                    //No results found
                    bottomQuestionSearchKey = null;
                }
            }

            @Override
            public void onCancelled(c.d.b.s.d_2 databaseError) {
                // Clearing the key on failure makes isMaxDataProcess return true, so paging stops
                // instead of querying with a stale bound.
                bottomQuestionSearchKey = null;
            }
        };
        getBottomQuestionQuery.a(new s0(getBottomQuestionQuery.a, myValueEventListener, getBottomQuestionQuery.e()));
        // Kept together with getBottomQuestionFirebaseQuery so startRemovingListenersProcess can
        // detach exactly this listener.
        bottomQuestionValueEventListener = myValueEventListener;
    }

    // Mirror of getBottomQuestionFromFirebase for the other boundary. When both keys are equal,
    // the user has a single question and isMaxDataProcess stops paging.
    private void getTopQuestionFromFirebase() {
        c.d.b.s.n getTopQuestionQuery = questionsRef
                .h(myRes.getString(R.string.FirebaseNodeQuestionsNodeIndexSearch_ownerID))
                .n(currentUserID)
                .c(currentUserID + "\uf8ff")
                .f(1);
        getTopQuestionFirebaseQuery = getTopQuestionQuery; //Used in case that user exits the fragment - to remove ValueEventListener
        c.d.b.s.p myValueEventListener = new c.d.b.s.p() {
            @Override
            public void onDataChange(c.d.b.s.c_2 dataSnapshot) {
                //Status
                if (dataSnapshot.b()) {
                    Iterable<c.d.b.s.c_2> children = dataSnapshot.c();
                    for (c.d.b.s.c_2 child: children) {
                        //Get question and save the timestamp
                        QuestionRecord question = c.d.b.s.t.z0.o.a_2.b(child.a.m.getValue(), QuestionRecord.class);
                        if(question != null) {
                            topQuestionSearchKey = question.getOwnerIDTimestamp();
                        }
                    }
                } else {
                    //No results found
                    topQuestionSearchKey = null;
                }
            }

            @Override
            public void onCancelled(c.d.b.s.d_2 databaseError) {
                topQuestionSearchKey = null;
            }
        };
        getTopQuestionQuery.a(new s0(getTopQuestionQuery.a, myValueEventListener, getTopQuestionQuery.e()));
        topQuestionValueEventListener = myValueEventListener;
    }

    //To add data to adapter
    private void addDataToAdapter(List<QuestionRecord> questionList) {
        //Add new questions to question's list
        questionsList.addAll(questionList);

        //Show or hide RecyclerView / No Results found textview
        showOrHideNoResultsDisplayProcess();

        //If empty load all questions & notify adapter
        if (myQuestionsAdapter.getItemCount() == 0) {
            myQuestionsAdapter.notifyItemRangeInserted(0, questionList.size());
            myQuestionsAdapter.notifyItemChanged(0, questionList.size());
        }
        else {
            myQuestionsAdapter.notifyItemRangeInserted(myQuestionsAdapter.getItemCount()-questionList.size(), questionList.size());
            myQuestionsAdapter.notifyItemRangeChanged(myQuestionsAdapter.getItemCount()-questionList.size(), questionList.size());
        }
    }

    // Loads the next page. Every path ends in startLoadingIsDoneProcess, either directly or
    // through setQuerySingleListener, so isLoading is always cleared.
    private void getQuestionsFromFirebase() {
        if (!isMaxDataProcess()) {
            // No cursor yet, so start from the top with the initial page size.
            if(TextUtils.isEmpty(lastRetrievedQuestionNodeKey)) {
                startGetHighestQuestionsQueryProcess(TOTAL_NUMBER_OF_ITEMS_FOR_INITIAL_LOAD);
            }
            else {
                questionsRef.q(lastRetrievedQuestionNodeKey).b(
                        new c.d.b.s.p() {
                            @Override
                            public void onDataChange(c.d.b.s.c_2 dataSnapshot) {
                                if(dataSnapshot.b()) {
                                    //Last retrieved question still exists - continue loading starting at it
                                    startGetQuestionStartingAtSpecificNodeQueryProcess(TOTAL_NUMBER_OF_ITEMS_FOR_REGULAR_LOAD);
                                }
                                else {
                                    //Last retrieved question no longer exists - retry with the last question in the list
                                    if(questionsList.size() > 0) {
                                        // Moves the cursor (node key and search key) back to the
                                        // last question actually shown, so a deleted question does
                                        // not stall paging.
                                        lastValidatedRetrievedQuestionNodeKey = questionsList.get(questionsList.size() - 1).getQuestionID();
                                        lastRetrievedQuestionNodeKey = lastValidatedRetrievedQuestionNodeKey;
                                        lastRetrievedQuestionSearchKey = questionNodeKeyToSearchKey.get(lastValidatedRetrievedQuestionNodeKey);
                                        questionsRef.q(lastRetrievedQuestionNodeKey).b(
                                                new c.d.b.s.p() {
                                                    @Override
                                                    public void onDataChange(c.d.b.s.c_2 dataSnapshot) {
                                                        if (dataSnapshot.b()) {
                                                            startGetQuestionStartingAtSpecificNodeQueryProcess(TOTAL_NUMBER_OF_ITEMS_FOR_REGULAR_LOAD);
                                                        } else {
                                                            //In case that particular question is not anywhere on firebase database
                                                            startGetHighestQuestionsQueryProcess(TOTAL_NUMBER_OF_ITEMS_FOR_INITIAL_LOAD);
                                                        }
                                                    }

                                                    @Override
                                                    public void onCancelled(c.d.b.s.d_2 databaseError) {
                                                        startLoadingIsDoneProcess();
                                                    }

                                                }
                                        );
                                    }
                                    else {
                                        // Nothing to fall back on, so reload the first page.
                                        startGetHighestQuestionsQueryProcess(TOTAL_NUMBER_OF_ITEMS_FOR_INITIAL_LOAD);
                                    }
                                }
                            }

                            @Override
                            public void onCancelled(c.d.b.s.d_2 databaseError) {
                                startLoadingIsDoneProcess();
                            }
                        });
            }
        } else {
            //Not enough data to retrieve
            startLoadingIsDoneProcess();
        }

    }

    private void hideProgressBar() {
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
    }

    private void showProgressBar() {
        if (progressBar.getVisibility()!= View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void hideNoResultsDisplay() {
        hideProgressBar();
        if(noResultsFoundMyQuestionsFragment_tv.getVisibility() == View.VISIBLE) {
            noResultsFoundMyQuestionsFragment_tv.setVisibility(View.GONE);
        }
    }

    // A question is accepted only once per fragment instance. Entries in
    // questionNodeKeyToSearchKey are never removed, so restarting a query from the top cannot add
    // duplicate rows.
    private boolean isItemValidated(QuestionRecord question) {
        return !questionNodeKeyToSearchKey.containsKey(question.getQuestionID());
    }

    // Returns true when no further page should be requested. Until the bottom-question listener
    // delivers, bottomQuestionSearchKey is null and this returns true, so early scroll requests
    // end without a query.
    private boolean isMaxDataProcess() {
        //In case that there is no questions to display at all
        if(TextUtils.isEmpty(bottomQuestionSearchKey)) {
            return true;
        }

        //In case that recently there were data & old data is the same as last data (meaning - we reached the bottom of the recyclerview)
        else if(!TextUtils.isEmpty(lastRetrievedQuestionSearchKey) && bottomQuestionSearchKey.equals(lastRetrievedQuestionSearchKey)) {
            return true;
        }

        //In case that it is the only data in the list
        else return !TextUtils.isEmpty(topQuestionSearchKey) && topQuestionSearchKey.equals(bottomQuestionSearchKey);
    }

    private void setIsUserExitingApplicationFlagToFalse() {
        isUserExitingApplicationFromFragment = false;
    }

    private void setIsUserExitingApplicationFlagToTrue() {
        isUserExitingApplicationFromFragment = true;
    }

    // Requires myRes, so it must run after getResources() in onCreateView. Example: a regular-load
    // resource of 10 asks for 11 questions; the first is the previous last question, which
    // isItemValidated rejects, leaving 10 new rows.
    private void setLoadingParametersVariable() {
        //Used for loading questions
        TOTAL_NUMBER_OF_ITEMS_FOR_INITIAL_LOAD = myRes.getInteger(R.integer.numberOfItemsToRetrieveForInitialLoad);
        //One extra item, since the regular query starts at the last retrieved question
        TOTAL_NUMBER_OF_ITEMS_FOR_REGULAR_LOAD = myRes.getInteger(R.integer.numberOfItemsToRetrieveForRegularLoad) + 1;
    }

    // Attaches a listener to whatever mQuery currently holds, so mQuery must be rebuilt by one of
    // the start...Query methods before each call.
    private void setQuerySingleListener() {
        //Add query listener
        mQuery.b(new c.d.b.s.p() {
                @Override
                public void onDataChange(c.d.b.s.c_2 dataSnapshot) {
                    //1) Save all new retrieved data in temporary arraylist
                    //2) Every time save last retrieved node key & search key
                    //3) Add the new data to the real arraylist & notify adapter

                    List<QuestionRecord> myTempQuestionList = new ArrayList<>();
            
                    //Status
                    if (dataSnapshot.h()) {
                        Iterable<c.d.b.s.c_2> children = dataSnapshot.c();
                        for (c.d.b.s.c_2 child: children) {
                            //Get one question & add it to question list
                            QuestionRecord question = c.d.b.s.t.z0.o.a_2.b(child.a.m.getValue(), QuestionRecord.class);
                            // The cursor advances even for rejected duplicates, so the next page
                            // starts after them.
                            if(question!= null) {
                                if(isItemValidated(question)) {
                                    myTempQuestionList.add(question);

                                    //Add question & search key from the queryResults
                                    questionNodeKeyToSearchKey.put(question.getQuestionID(), question.getOwnerIDTimestamp());
                                }

                                //Save retrieved object nodeKey & objectSearchID
                                startSavingLastRetrievedQuestionInfo(question);
                            }
                        }

                        // Nothing new came back, for example only the overlapping question. Skip
                        // adapter notifications but still refresh the empty-state view.
                        if(myTempQuestionList.size() > 0) {
                            addDataToAdapter(myTempQuestionList);
                        } else {
                            //Show or hide RecyclerView / No Results found textview
                            showOrHideNoResultsDisplayProcess();
                        }

                        //Check whether maximum data is reached
                        isMaxDataProcess();
                    }
                    else {
                        //Show or hide RecyclerView / No Results found textview
                        showOrHideNoResultsDisplayProcess();
                    }
            
                    //Loading is done
                    startLoadingIsDoneProcess();
                } //End of onDataChange()

                @Override
                public void onCancelled(c.d.b.s.d_2 databaseError) {
                    //Show No results found
                    showNoResultsDisplay();
                }
            });
    }

    // Also clears isLoading and the refresh spinner, so a failed query does not block later
    // requests.
    private void showNoResultsDisplay() {
        startLoadingIsDoneProcess();
        hideProgressBar();
        if (noResultsFoundMyQuestionsFragment_tv.getVisibility()!= View.VISIBLE) {
            noResultsFoundMyQuestionsFragment_tv.setVisibility(View.VISIBLE);
        }
    }

    private void showOrHideNoResultsDisplayProcess() {
        if (questionsList.isEmpty()) {
            //Show No results found
            showNoResultsDisplay();
        }
        else {
            hideNoResultsDisplay();
        }
    }

    // Builds the first-page query over the whole range of the current user's questions, limited to
    // numberToRetrieve.
    private void startGetHighestQuestionsQuery(int numberToRetrieve) {
        //Get highest X number of objects
        mQuery = questionsRef
                .h(myRes.getString(R.string.FirebaseNodeQuestionsNodeIndexSearch_ownerID))
                .n(currentUserID)
                .c(currentUserID + "\uf8ff")
                .f(numberToRetrieve);
    }

    private void startGetHighestQuestionsQueryProcess(int itemsNumberToLoad) {
        isStartGetHighestQuestionsQueryProcess = true;
        startGetHighestQuestionsQuery(itemsNumberToLoad);
        setQuerySingleListener();
    }

    private void startGetQuestionStartingAtSpecificNodeQueryProcess(int itemsNumberToLoad) {
        isStartGetHighestQuestionsQueryProcess = false;
        startGetQuestionsStartingAtSpecificNodeQuery(itemsNumberToLoad);
        setQuerySingleListener();
    }

    // Same upper bound as the first-page query, but the lower bound is the last retrieved search
    // key, so each page overlaps the previous one by one question.
    private void startGetQuestionsStartingAtSpecificNodeQuery(int numberToRetrieve) {
        //Get limited data
        mQuery = questionsRef
                .h(myRes.getString(R.string.FirebaseNodeQuestionsNodeIndexSearch_ownerID))
                .n(lastRetrievedQuestionSearchKey)
                .c(currentUserID + "\uf8ff")
                .f(numberToRetrieve);
    }

    // Needs questionsRef, the views and the loading sizes set up first. The boundary listeners and
    // the first-page query start back to back without waiting, so their results may arrive in any
    // order.
    private void startInitialQueriesProcess(String currentUserID) {
        if (!TextUtils.isEmpty(currentUserID)) {
            //Show progressBar
            showProgressBar();

            //Get top & bottom child from firebase
            getBottomQuestionFromFirebase();
            getTopQuestionFromFirebase();

            //ANYWAY it will execute the query below
            startGetHighestQuestionsQueryProcess(TOTAL_NUMBER_OF_ITEMS_FOR_INITIAL_LOAD);
        }  else {
            //CurrentUser is null for some reason
            AppUtils.showToastMessage(getContext(), myRes.getString(R.string.refreshMessage), logTagString);
        }
    }

    // The single place that ends a load. Every query path must reach it, or scroll requests are
    // ignored while isLoading stays true.
    private void startLoadingIsDoneProcess() {
        mSwipeRefreshLayout.setRefreshing(false);
        isLoading = false;
    }

    private void startMainStartGetUserIDProcess(FirebaseAuth mAuth) {
        //Get currentUserID
        AppUtils.startGetUserIDProcess(mAuth, logTagString);
        currentUserID = AppUtils.getMyCurrentUserID(logTagString);
        isUserIDAvailable = AppUtils.isUserIDAvailable();
    }

    // Does nothing when no activity was available in onCreateView, since bottomNav then stays
    // null.
    private void startRecreateMyQuestionsFragment() {
        //Refresh fragment by reselecting its bottom navigation item
        if(bottomNav!= null) {
            bottomNav.setSelectedItemId(R.id.nav_my_questions);
        }
    }

    // Called from onDestroyView, onDestroy and onDetach. The null checks cover a fragment whose
    // boundary queries never started, such as when no user ID was available.
    private void startRemovingListenersProcess() {
        //Remove bottom question ValueEventListener so that no unnecessary data will be retrieved from firebase database
        if(getBottomQuestionFirebaseQuery!= null) {
            getBottomQuestionFirebaseQuery.j(bottomQuestionValueEventListener);
        }

        //Remove top question ValueEventListener so that no unnecessary data will be retrieved from firebase database
        if(getTopQuestionFirebaseQuery!= null) {
            getTopQuestionFirebaseQuery.j(topQuestionValueEventListener);
        }
    }

    // isLoading is set before the query so scroll events during the request do not start a second
    // one.
    private void startRequestMoreDataProcess() {
        if (!isMaxDataProcess() && !isLoading) {
            //Show toast message: "Loading more data..."
            startShowingToastProcess(myRes.getString(R.string.fragmentToastLoadingMessage), logTagString);
            isLoading = true;
            getQuestionsFromFirebase();
        } else {
            //All questions are retrieved or loading is already in progress
            mSwipeRefreshLayout.setRefreshing(false);
            isLoading = false;
        }
    }

    // Both keys move together. getQuestionsFromFirebase checks the node key, while the next page
    // query starts from the search key.
    private void startSavingLastRetrievedQuestionInfo(QuestionRecord question) {
        //Set last retrieved nodeKey & searchKey
        lastRetrievedQuestionSearchKey = question.getOwnerIDTimestamp();
        lastRetrievedQuestionNodeKey = question.getQuestionID();
    }

    private void startShowingToastProcess(String message, String logTag) {
        if(!TextUtils.isEmpty(message)) {
            //Show toast message
            AppUtils.showToastMessage(getContext(), message, logTag);
        }
    }

    /*
    -------------------------------------------------------------------------------------------------------------------
    Overrided Fragment methods
    -------------------------------------------------------------------------------------------------------------------
     */

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host must implement OnUserExitingFragmentListener; onStop calls it without a null
        // check.
        if (context instanceof OnUserExitingFragmentListener) {
            myOnUserExitingFragmentListener = (OnUserExitingFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnUserExitingFragmentListener");
        }
    }

    @SuppressLint("ShowToast")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        myQuestionsFragmentView = inflater.inflate(R.layout.fragment_my_questions, container, false);

        //OnCreateView() is done
        isOnCreateViewDone = true;

        //Save resources variable
        myRes = getResources();

        //Firebase variables
        mAuth = FirebaseAuth.getInstance();
        // The user ID must be known before the adapter is built and the initial queries start
        // below.
        startMainStartGetUserIDProcess(mAuth);

        //Set Loading parameters variables
        setLoadingParametersVariable();

        //Firebase database variable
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
        usersRef = c.d.b.s.j.a().b().q(myRes.getString(R.string.FirebaseNodeUsers));
        triggersRef = c.d.b.s.j.a().b().q(myRes.getString(R.string.FirebaseNodeTriggers));

        mSwipeRefreshLayout = myQuestionsFragmentView.findViewById(R.id.swipe_refresh_layout);
        if (getContext()!= null) {
            mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        }
        noResultsFoundMyQuestionsFragment_tv = myQuestionsFragmentView.findViewById(R.id.my_questions_fragment_no_result_tv);
        findMyQuestionsRecyclerView = myQuestionsFragmentView.findViewById(R.id.find_my_questions_recycler_list);
        progressBar = myQuestionsFragmentView.findViewById(R.id.myQuestionsProgressBar_pb);

        //Set progressBar color in case that Api is below 23
        AppUtils.setProgressBarColorForApiBelow23(getContext(), progressBar, logTagString);

        //Bottom navigation view
        if (getActivity()!= null) {
            bottomNav = getActivity().findViewById(R.id.bottom_navigation);
        }

        //Recycler view as a list item
        mLayoutManager = new LinearLayoutManager(getContext());
        findMyQuestionsRecyclerView.setLayoutManager(mLayoutManager);
        // isUserExitingApplicationFromFragment is passed as a boolean value, so onStop reads the
        // adapter's own flag back instead of this field.
        myQuestionsAdapter = new MyQuestionsAdapter(questionsList, getContext(), myRes, currentUserID, questionsRef, contactsRef
                , messagesRef, countdownsRef, notificationsRef, blockedRef, statsRef, isUserExitingApplicationFromFragment, bottomNav
                , answeredRef, answersRef, blockedQuestionsRef, usersRef, triggersRef);
        findMyQuestionsRecyclerView.setAdapter(myQuestionsAdapter);

        //Start initial queries process with default values
        startInitialQueriesProcess(currentUserID);

        // Pull-to-refresh rebuilds the fragment through the bottom navigation instead of reloading
        // in place.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.h() {
            @Override
            public void onRefresh() {
                //Remove refreshing circle
                mSwipeRefreshLayout.setRefreshing(false);

                //Refresh fragment
                startRecreateMyQuestionsFragment();
            }
        });

        findMyQuestionsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // AbsListView's touch-scroll constant has the value 1, the same as RecyclerView's
                // dragging state, so this fires when the user starts dragging.
                if(newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
                {
                    isScrolling = true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int totalItemCount = mLayoutManager.getItemCount();
                int currentLastVisibleItem = mLayoutManager.findLastVisibleItemPosition();

                // Only downward scrolls after a user drag count. isScrolling is cleared when a
                // page is requested, so one drag requests at most one page.
                if(isScrolling && dy > 0)
                {
                    if (!isLoading) {
                        //Load more when within 5 items of the bottom
                        int loadMoreThresholdPosition = (totalItemCount-5);
                        if(currentLastVisibleItem>= loadMoreThresholdPosition)
                        {
                            isScrolling = false;
                            startRequestMoreDataProcess();
                        }
                    }
                } else {
                    if (!isScrolling) {
                        //Do nothing for now
                    }
                }
            }
        });

        return myQuestionsFragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        //The listeners are registered again by the next onCreateView()
        startRemovingListenersProcess();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        //Remove event listener in order to prevent from redundant data retrieved
        startRemovingListenersProcess();

        //Reset flag
        isOnCreateViewDone = false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        myOnUserExitingFragmentListener = null;

        //Remove event listener in order to prevent from redundant data retrieved
        startRemovingListenersProcess();

        //Reset flag
        isOnCreateViewDone = false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    // isOnCreateViewDone is cleared in onStop, onDestroy and onDetach, so a start without a fresh
    // onCreateView rebuilds the fragment through the bottom navigation.
    @Override
    public void onStart() {
        super.onStart();

        //Recreate the fragment if onCreateView() has not run since the last stop
        if (!isOnCreateViewDone) {
            //Refresh fragment (fragment is basic)
            startRecreateMyQuestionsFragment();
        } else {
            // Retries the user ID lookup when it was empty at view creation; queries are not
            // restarted here.
            if (TextUtils.isEmpty(currentUserID)) {
                //Starting again getting the user ID process
                mAuth = FirebaseAuth.getInstance();
                startMainStartGetUserIDProcess(mAuth);
            }
        }

        // Defaults to true on every start; onStop replaces it with the adapter's flag before
        // reporting.
        setIsUserExitingApplicationFlagToTrue();
    }

    @Override
    public void onStop() {
        super.onStop();

        //Update flags
        if (myQuestionsAdapter!= null) {
            // The adapter's flag decides what is reported to the host.
            isUserExitingApplicationFromFragment = myQuestionsAdapter.getIsUserExitingApplicationFromFragment();
        }
        // Non-null here, since onStop runs before onDetach clears it.
        myOnUserExitingFragmentListener.onUserExitingFragmentEvent(isUserExitingApplicationFromFragment);

        //Reset flag
        isOnCreateViewDone = false;
    }

    // Required by the interface; this fragment only reports the event to its host and ignores
    // incoming calls.
    @Override
    public void onUserExitingFragmentEvent(Boolean isUserExitingApplication) {
    }
}
