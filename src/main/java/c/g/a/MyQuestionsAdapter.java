/*
 * Lists the current user's questions in a RecyclerView and, for an open question that has saved
 * answers, opens a dialog that pages through those answers with a second adapter,
 * AnswerDialogAdapter. A tap on a row first re-reads the question from questionsRef. If it is
 * gone, the row is removed; if not, selectedQuestionID is set and either the answers dialog or a
 * toast with the count of users who answered follows. Loading the dialog starts two boundary
 * listeners that keep the bottom and top timestamp keys current, then fetches an initial batch,
 * and scrolling near the end fetches more batches from the last retrieved timestamp. The answer
 * list and the map of answer IDs already seen are state shared by these steps and are cleared
 * whenever the dialog is dismissed, cancelled or refreshed. Deleting a question or clearing its
 * answers runs in an AsyncTask behind a loading dialog, then shows a success dialog after a delay
 * read from a string resource.
 */
package c.g.a;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import c.d.b.s.t.s0;

import com.fenvetia.qfirst.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyQuestionsAdapter extends RecyclerView.Adapter<MyQuestionsAdapter.QuestionViewHolder> {
    /**
     * Log tag handed to the AppUtils helpers and background tasks, so their log lines from this
     * adapter share one tag.
     */
    private static final String logTagString = "MyQuestionsIXM";
    /**
     * Adapter for the answers RecyclerView inside mDialog; it is given answerDialogQuestionsList,
     * so this class changes that list and then notifies this adapter.
     */
    private AnswerDialogAdapter answerDialogAdapter;
    private BottomNavigationView bottomNav;
    /**
     * mDialog is built once, in the constructor, and reused for every question; loadingDialog is
     * replaced by a new dialog on each setLoadingBarProcess call.
     */
    private Dialog loadingDialog, mDialog;
    private LinearLayoutManager mLayoutManager;
    private List<QuestionRecord> questionsList;
    private FirebaseAuth mAuth;
    private MaterialButton player_answer_clear_all_button;
    /**
     * mQuery holds the most recent batch query; the other two are the boundary queries, whose
     * listeners are detached before the queries are rebuilt for another question.
     */
    private c.d.b.s.n getBottomQuestionFirebaseQuery, getTopQuestionFirebaseQuery, mQuery;
    private c.d.b.s.p bottomQuestionValueEventListener, topQuestionValueEventListener;
    private Context context;
    private ProgressBar progressBar;
    private Resources myRes;
    private RecyclerView findAnswerDialogRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * The bottom and top search keys are answer timestamps kept as strings by the boundary
     * listeners; the lastRetrieved keys come from the final item of the latest batch;
     * selectedQuestionID is the question last tapped and validated.
     */
    private String bottomQuestionSearchKey, currentUserID, lastRetrievedQuestionSearchKey, lastRetrievedQuestionNodeKey, selectedQuestionID, topQuestionSearchKey, lastValidatedRetrievedQuestionNodeKey;
    private TextView noResultsFoundMyQuestionsFragment_tv, progressBar_dialog_textView;
    /**
     * Final, so the reference given to answerDialogAdapter stays the same; it is only cleared and
     * appended to in place.
     */
    private final List<Answer> answerDialogQuestionsList = new ArrayList<>();
    /**
     * isLoading stops overlapping batch requests; isScrolling is set when a touch drag starts and
     * cleared once a request fires, so each drag triggers at most one request; the first flag
     * records which query built mQuery.
     */
    private boolean isStartGetHighestQuestionsQueryProcess = true, isLoading = false, isScrolling = false, isOnCreateViewDone = false;
    private c.d.b.s.h questionsRef, contactsRef, messagesRef, countdownsRef, notificationsRef, blockedRef, statsRef, answeredRef, answersRef, blockedQuestionsRef, usersRef, triggersRef, chatsRef, matchesRef, metricsRef;
    private FloatingActionButton close_dialog_fab;
    /**
     * questionNodeKeyToSearchKey maps each answer ID already added to its timestamp and is used to
     * drop repeated answers; questionIsBeingDeletedMap holds IDs whose deletion was confirmed, and
     * only its keys are checked.
     */
    private HashMap<String, String> questionNodeKeyToSearchKey = new HashMap<>(), questionIsBeingDeletedMap;
    private HashMap<String, Integer> blockedUsersList;
    /**
     * Batch sizes read from integer resources in setLoadingParametersVariable; the initial size is
     * used for loads from the top and the regular size for loads that continue from the last key.
     */
    private int TOTAL_NUMBER_OF_ITEMS_FOR_INITIAL_LOAD, TOTAL_NUMBER_OF_ITEMS_FOR_REGULAR_LOAD;
    private boolean isUserExitingApplicationFromFragment;
    private BottomNavigationView bottomNavFromAdapter;

    public MyQuestionsAdapter(List<QuestionRecord> questionsList, Context context, Resources myRes, String currentUserID, c.d.b.s.h questionsRef, c.d.b.s.h contactsRef, c.d.b.s.h messagesRef, c.d.b.s.h countdownsRef, c.d.b.s.h notificationsRef, c.d.b.s.h blockedRef, c.d.b.s.h statsRef, boolean isUserExitingApplicationFromFragment, BottomNavigationView bottomNavFromAdapter, c.d.b.s.h answeredRef, c.d.b.s.h answersRef, c.d.b.s.h blockedQuestionsRef, c.d.b.s.h usersRef, c.d.b.s.h triggersRef) {
        // All database references must be assigned before initializePlayerAnswerDialog runs,
        // because that call passes them to the AnswerDialogAdapter constructor.
        this.questionsList = questionsList;
        this.context = context;
        this.myRes = myRes;
        this.currentUserID = currentUserID;
        this.questionsRef = questionsRef;
        this.contactsRef = contactsRef;
        this.messagesRef = messagesRef;
        this.countdownsRef = countdownsRef;
        this.notificationsRef = notificationsRef;
        this.blockedRef = blockedRef;
        this.statsRef = statsRef;
        this.answeredRef = answeredRef;
        this.answersRef = answersRef;
        this.blockedQuestionsRef = blockedQuestionsRef;
        this.usersRef = usersRef;
        this.triggersRef = triggersRef;
        this.isUserExitingApplicationFromFragment = isUserExitingApplicationFromFragment;
        this.bottomNavFromAdapter = bottomNavFromAdapter;
        questionIsBeingDeletedMap = new HashMap<>();

        // The chats, matches and metrics references are resolved from node names in string
        // resources only when myRes is present.
        if (myRes != null)
        {
            chatsRef = c.d.b.s.j.a().b().q(myRes.getString(R.string.FirebaseNodeChats));
            matchesRef = c.d.b.s.j.a().b().q(myRes.getString(R.string.FirebaseNodeMatches));
            metricsRef = c.d.b.s.j.a().b().q(myRes.getString(R.string.FirebaseNodeMetrics));
        }

        // Builds mDialog, its RecyclerView and its adapter once for this adapter's lifetime; later
        // taps only show the same dialog again with new data.
        initializePlayerAnswerDialog();
    }

    /**
     * Caches the views of one question_display_layout row so binding does not repeat findViewById.
     */
    public static class QuestionViewHolder extends RecyclerView.ViewHolder {
        public ImageView questions_owner_icon_iv, questions_broken_ice_icon_iv, questions_remaining_attempt_icon_iv, questions_block_user_empty_space_iv;
        public ImageView questionStatusToUser_iv, questionsBlockUser_imageView;
        public TextView questionContent_tv, questionMaxAttempt_tv, questionSuccessPercent_tv, questionOwnerAgeAndGender_tv;

        public QuestionViewHolder(View view) {
            super(view);
            questionContent_tv = view.findViewById(R.id.questions_question);
            questionMaxAttempt_tv = view.findViewById(R.id.questions_user_remainingAttempt);
            questionSuccessPercent_tv = view.findViewById(R.id.questions_percent);
            questionOwnerAgeAndGender_tv = view.findViewById(R.id.questions_age_gender);
            questionStatusToUser_iv = view.findViewById(R.id.questions_locked_status);
            questionsBlockUser_imageView = view.findViewById(R.id.questions_block_user_image_view);
            questions_broken_ice_icon_iv = view.findViewById(R.id.questions_broken_ice_icon_iv);
            questions_owner_icon_iv = view.findViewById(R.id.questions_owner_icon_iv);
            questions_remaining_attempt_icon_iv = view.findViewById(R.id.questions_remaining_attempt_icon_iv);
            questions_block_user_empty_space_iv = view.findViewById(R.id.questions_block_user_empty_space_iv);
        }
    }


    /**
     * Deletes every saved answer of one question away from the UI thread. The adapter is held
     * through a WeakReference, so a pending task does not keep it alive; if it has been collected,
     * the work and the dialogs are skipped. After finishing, it waits the given delay and then
     * swaps the loading dialog for a success dialog.
     */
    public static class ClearAllAnswersTask extends AsyncTask<Void, Void, Void> {
        private WeakReference<MyQuestionsAdapter> classWeakReference;
        private long delayDialogBoxInMilliSeconds;
        private String dialogBoxTitle, dialogBoxSuccessMessage, mSelectedQuestionID;
        private QuestionViewHolder mSelectedHolder;

        /**
         * Private, so it is created only through startClearAllAnswersBackgroundTaskProcess, which
         * supplies the title, message and delay from resources.
         */
        private ClearAllAnswersTask(MyQuestionsAdapter adapter, String mSelectedQuestionID, String dialogBoxTitle, String dialogBoxSuccessMessage, long delayDialogBoxInMilliSeconds) {
            classWeakReference = new WeakReference<>(adapter);
            this.mSelectedQuestionID = mSelectedQuestionID;
            this.dialogBoxTitle = dialogBoxTitle;
            this.dialogBoxSuccessMessage = dialogBoxSuccessMessage;
            this.delayDialogBoxInMilliSeconds = delayDialogBoxInMilliSeconds;
        }

        /**
         * Runs on a worker thread; the question ID is fixed at construction, so a later change to
         * selectedQuestionID does not change which answers are deleted.
         */
        @Override
        public Void doInBackground(Void... voids) {
            MyQuestionsAdapter adapter = classWeakReference.get();
            if (adapter != null)
            {
                AppUtils.deleteAllSavedAnswersForQuestionFromAnswersNode(adapter.answersRef, mSelectedQuestionID, logTagString);
            }

            return null;
        }

        /**
         * Runs on the UI thread, so the Handler created here posts to the main looper and the
         * runnable can touch dialogs.
         */
        @Override
        public void onPostExecute(Void aVoid)
        {
            super.onPostExecute(aVoid);
            final MyQuestionsAdapter myClass = classWeakReference.get();

            if (myClass != null)
            {
                // The delay keeps the loading dialog visible for a set time even when the deletion
                // finishes quickly; both dialog calls then run in order on the UI thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        myClass.disableLoadingDialog();
                        myClass.showClearAllAnswersSuccessDialog(dialogBoxTitle, dialogBoxSuccessMessage);
                    }
                }, delayDialogBoxInMilliSeconds);
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            MyQuestionsAdapter adapter = classWeakReference.get();
        }
    }

    /**
     * Deletes one question in the background, holding the adapter weakly like ClearAllAnswersTask.
     * It also keeps the row's view holder so the success dialog can remove that row from the list
     * once the user closes it.
     */
    public static class DeleteQuestionTask extends AsyncTask<Void, Void, Void> {
        private WeakReference<MyQuestionsAdapter> classWeakReference;
        private long delayDialogBoxInMilliSeconds;
        private QuestionViewHolder holder;
        private String dialogBoxTitle, dialogBoxSuccessMessage, questionIDToDelete;

        private DeleteQuestionTask(MyQuestionsAdapter adapter, String questionIDToDelete, QuestionViewHolder holder, String dialogBoxTitle, String dialogBoxSuccessMessage, long delayDialogBoxInMilliSeconds) {
            classWeakReference = new WeakReference<>(adapter);
            this.questionIDToDelete = questionIDToDelete;
            this.holder = holder;
            this.dialogBoxTitle = dialogBoxTitle;
            this.dialogBoxSuccessMessage = dialogBoxSuccessMessage;
            this.delayDialogBoxInMilliSeconds = delayDialogBoxInMilliSeconds;
        }

        /**
         * The whole delete flow is delegated to AppUtils.startDeleteQuestionProcess with the
         * adapter's references and the current user ID; nothing here checks its outcome before the
         * success dialog is shown.
         */
        @Override
        public Void doInBackground(Void... voids) {
            MyQuestionsAdapter adapter = classWeakReference.get();
            if (adapter != null)
            {
                AppUtils.startDeleteQuestionProcess(adapter.context, adapter.usersRef, adapter.questionsRef, adapter.triggersRef, adapter.statsRef, adapter.answersRef, adapter.currentUserID, questionIDToDelete, logTagString, false, true);
            }

            return null;
        }

        /**
         * Like ClearAllAnswersTask, it waits the configured delay on the main thread before
         * dismissing the loading dialog and showing the success dialog.
         */
        @Override
        public void onPostExecute(Void aVoid)
        {
            super.onPostExecute(aVoid);
            final MyQuestionsAdapter myClass = classWeakReference.get();

            if (myClass != null)
            {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        myClass.disableLoadingDialog();
                        myClass.showDeleteQuestionSuccessDialog(holder, dialogBoxTitle, dialogBoxSuccessMessage);
                    }
                }, delayDialogBoxInMilliSeconds);
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            MyQuestionsAdapter adapter = classWeakReference.get();
        }
    }


    /**
     * Clears the answers already shown and then runs the same queries as a first opening for the
     * current selectedQuestionID; the swipe-to-refresh listener calls it.
     */
    public void startRecreateAnswerDialog()
    {
        startResetProcess();
        startInitialQueriesProcess();
    }

    /**
     * The new answers are appended to the list before the adapter is notified. With 10 items
     * reported and 5 new answers, the non-empty branch notifies positions 5 through 9.
     */
    private void addDataToAdapter(List<Answer> answerList)
    {
        // The answers are added before the empty check, so showOrHideNoResultsDisplayProcess sees
        // the updated list and hides the no-results text when anything was added.
        answerDialogQuestionsList.addAll(answerList);
        showOrHideNoResultsDisplayProcess();

        if (answerDialogAdapter.getItemCount() == 0)
        {
            answerDialogAdapter.notifyItemRangeInserted(0, answerList.size());
            answerDialogAdapter.notifyItemChanged(0, answerList.size());
        }
        else
        {
            int nonZeroInitialStartPosition = answerDialogAdapter.getItemCount() - answerList.size();
            answerDialogAdapter.notifyItemRangeInserted(nonZeroInitialStartPosition, answerList.size());
            answerDialogAdapter.notifyItemRangeChanged(nonZeroInitialStartPosition, answerList.size());
        }
    }

    /**
     * Reads the frame visible in the host activity's window and sizes the dialog to 90% of it each
     * way, e.g. a 1080 by 2200 frame gives a 972 by 1980 dialog. It is called right after
     * mDialog.show().
     */
    private void adjustDialogWindowSize()
    {
        Rect displayRectangle = new Rect();
        Window window = AppUtils.getActivity(context).getWindow();

        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

        if (mDialog.getWindow() != null)
        {
            mDialog.getWindow().setLayout((int)(displayRectangle.width() * 0.9f), (int)(displayRectangle.height() * 0.9f));
        }
    }

    /**
     * Dismissing the answers dialog also fires its dismiss listener, which clears the answer list.
     */
    private void disableDialogPlayerAnswer()
    {
        if (mDialog != null && mDialog.isShowing())
        {
            mDialog.dismiss();
        }
    }

    /**
     * Dismisses only when the dialog is showing and the host activity still exists and is not
     * finishing, because the delayed task callbacks can arrive after the screen has closed.
     */
    private void disableLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing() && AppUtils.getActivity(context) != null && !AppUtils.getActivity(context).isFinishing())
        {
            loadingDialog.dismiss();
        }
    }

    /**
     * Keeps bottomQuestionSearchKey equal to the timestamp of the single answer returned by a
     * query on the selected question's answers, built with the timestamp key name and a count of 1
     * through g. Batches stop once their last key equals this one, so it marks the far end of
     * paging.
     */
    private void getBottomQuestionFromFirebase()
    {
        String timestampString = myRes.getString(R.string.FirebaseNodeAnswersNodeQuestionIDNodeAnswerTimestamp);
        // The listener of the question shown before goes first, so only this question sets the key.
        if (getBottomQuestionFirebaseQuery != null)
        {
            getBottomQuestionFirebaseQuery.j(bottomQuestionValueEventListener);
        }
        // The query is rebuilt on each call because it depends on selectedQuestionID.
        getBottomQuestionFirebaseQuery = answersRef.q(selectedQuestionID).h(timestampString).g(1);
        bottomQuestionValueEventListener = new c.d.b.s.p() {
            @Override
            public void onDataChange(@NonNull c.d.b.s.c_2 dataSnapshot) {

                // When the b() check fails, or the read is cancelled, the key becomes null, and
                // isMaxDataProcess then treats paging as finished.
                if (dataSnapshot.b())
                {
                    for (c.d.b.s.c_2 questionSnapshot : dataSnapshot.c())
                    {
                        // Each child is converted to an Answer; if several arrive, the last
                        // non-null one sets the key.
                        Answer dataItem = c.d.b.s.t.z0.o.a_2.b(questionSnapshot.a.m.getValue(), Answer.class);
                        if (dataItem != null)
                        {
                            bottomQuestionSearchKey = String.valueOf(dataItem.getTimestamp());
                        }
                    }
                }
                else
                {
                    bottomQuestionSearchKey = null;
                }
            }

            @Override
            public void onCancelled(@NonNull c.d.b.s.d_2 databaseError) {
                bottomQuestionSearchKey = null;
            }
        };
        /* Register the listener as a persistent value event registration on the query. */
        getBottomQuestionFirebaseQuery.a(new s0(getBottomQuestionFirebaseQuery.a, bottomQuestionValueEventListener, getBottomQuestionFirebaseQuery.e()));
    }

    /**
     * Fetches the next batch of answers. With no last node key, it loads the initial batch from
     * the top. Otherwise it first re-reads the last retrieved answer: if it still exists, the next
     * batch starts at its timestamp; if not, the last answer in the local list becomes the anchor;
     * if that is gone too, or the list is empty, loading restarts from the top and repeated IDs
     * are dropped. Every cancelled read ends the loading state.
     */
    private void getQuestionsFromFirebase()
    {
        if (!isMaxDataProcess())
        {
            if (TextUtils.isEmpty(lastRetrievedQuestionNodeKey))
            {
                startGetHighestQuestionsQueryProcess(TOTAL_NUMBER_OF_ITEMS_FOR_INITIAL_LOAD);
            }
            else
            {
                answersRef.q(selectedQuestionID).q(lastRetrievedQuestionNodeKey).b(new c.d.b.s.p() {
                    @Override
                    public void onDataChange(@NonNull c.d.b.s.c_2 dataSnapshot) {

                        if (dataSnapshot.b())
                        {
                            startGetQuestionStartingAtSpecificNodeQueryProcess(TOTAL_NUMBER_OF_ITEMS_FOR_REGULAR_LOAD);
                        }
                        else
                        {
                            if (answerDialogQuestionsList.size() > 0)
                            {
                                // The stored node key is replaced with the ID of the last answer
                                // still held in the list, so the re-check below uses an answer the
                                // user can see.
                                lastValidatedRetrievedQuestionNodeKey = answerDialogQuestionsList.get(answerDialogQuestionsList.size() - 1).getAnswerID();
                                lastRetrievedQuestionNodeKey = lastValidatedRetrievedQuestionNodeKey;

                                answersRef.q(selectedQuestionID).q(lastRetrievedQuestionNodeKey).b(new c.d.b.s.p() {
                                    @Override
                                    public void onDataChange(@NonNull c.d.b.s.c_2 dataSnapshot) {

                                        if (dataSnapshot.b())
                                        {
                                            startGetQuestionStartingAtSpecificNodeQueryProcess(TOTAL_NUMBER_OF_ITEMS_FOR_REGULAR_LOAD);
                                        }
                                        else
                                        {
                                            startGetHighestQuestionsQueryProcess(TOTAL_NUMBER_OF_ITEMS_FOR_INITIAL_LOAD);
                                        }
                                    }

                                    @Override
                                    public void onCancelled(@NonNull c.d.b.s.d_2 databaseError) { startLoadingIsDoneProcess();
                                    }
                                });
                            }
                            else
                            {
                                startGetHighestQuestionsQueryProcess(TOTAL_NUMBER_OF_ITEMS_FOR_INITIAL_LOAD);
                            }
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull c.d.b.s.d_2 databaseError) { startLoadingIsDoneProcess();
                    }
                });
            }
        }
        else
        {
            // At the end of the data, only the loading state is cleared so that a later scroll can
            // try again.
            startLoadingIsDoneProcess();
        }
    }

    /**
     * Keeps topQuestionSearchKey equal to the timestamp from a one-item query built with f, the
     * same call the batch queries use for their count, so it is the first timestamp a fresh load
     * returns. When it equals the bottom key, isMaxDataProcess reports no more pages.
     */
    private void getTopQuestionFromFirebase()
    {
        String timestampString = myRes.getString(R.string.FirebaseNodeAnswersNodeQuestionIDNodeAnswerTimestamp);
        // The listener of the question shown before goes first, so only this question sets the key.
        if (getTopQuestionFirebaseQuery != null)
        {
            getTopQuestionFirebaseQuery.j(topQuestionValueEventListener);
        }
        // Any listener on the previous question's top query was removed above, so only this
        // question's data can change the key.
        getTopQuestionFirebaseQuery = answersRef.q(selectedQuestionID).h(timestampString).f(1);
        topQuestionValueEventListener = new c.d.b.s.p() {
            @Override
            public void onDataChange(@NonNull c.d.b.s.c_2 dataSnapshot) {
                if (dataSnapshot.b())
                {
                    for (c.d.b.s.c_2 questionSnapshot : dataSnapshot.c())
                    {
                        Answer dataItem = c.d.b.s.t.z0.o.a_2.b(questionSnapshot.a.m.getValue(), Answer.class);
                        if (dataItem != null)
                        {
                            topQuestionSearchKey = String.valueOf(dataItem.getTimestamp());
                        }
                    }
                }
                else
                {
                    topQuestionSearchKey = null;
                }
            }

            @Override
            public void onCancelled(@NonNull c.d.b.s.d_2 databaseError) {
                topQuestionSearchKey = null;
            }
        };
        /* Register the listener as a persistent value event registration on the query. */
        getTopQuestionFirebaseQuery.a(new s0(getTopQuestionFirebaseQuery.a, topQuestionValueEventListener, getTopQuestionFirebaseQuery.e()));
    }

    /**
     * Returns the flag given to the constructor or changed by the two private setters; the same
     * initial value was also passed to AnswerDialogAdapter.
     */
    public boolean getIsUserExitingApplicationFromFragment()
    {
        return isUserExitingApplicationFromFragment;
    }

    /**
     * The row count follows questionsList, which startRemoveProcessForItemAt shrinks after a
     * deletion.
     */
    @Override
    public int getItemCount() {
        return questionsList.size();
    }

    /**
     * Item IDs are just positions, so they change when a row above is removed.
     */
    @Override
    public long getItemId(int position)
    { return position; }

    /**
     * Each position gets its own view type, so RecyclerView only reuses a holder for the same
     * position.
     */
    @Override
    public int getItemViewType(int position)
    { return position; }

    /**
     * Hides the progress bar as well, since results have arrived.
     */
    private void hideNoResultsDisplay()
    {
        hideProgressBar();

        if (noResultsFoundMyQuestionsFragment_tv.getVisibility() == View.VISIBLE)
        {
            noResultsFoundMyQuestionsFragment_tv.setVisibility(View.GONE);
        }
    }

    private void hideProgressBar()
    {
        if (progressBar.getVisibility() == View.VISIBLE)
        {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the answers dialog, its list, adapter and listeners. Batch sizes are read first
     * because the scroll listener and the queries use them. Closing the dialog by any route resets
     * the shared answer state, so the next question starts from an empty list.
     */
    private void initializePlayerAnswerDialog()
    {
        setLoadingParametersVariable();
        mDialog = new Dialog(context);
        mDialog.setContentView(R.layout.player_answer_dialog_layout);
        matchesRef = c.d.b.s.j.a().b().q(myRes.getString(R.string.FirebaseNodeMatches));

        if (mDialog.getWindow() != null)
        {
            // A transparent window background lets the dialog layout's own background and shape
            // show.
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        mSwipeRefreshLayout = mDialog.findViewById(R.id.swipe_refresh_layout);
        if (context != null)
        {
            mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(context, R.color.colorPrimary));
        }
        noResultsFoundMyQuestionsFragment_tv = mDialog.findViewById(R.id.my_questions_fragment_no_result_tv);
        findAnswerDialogRecyclerView = mDialog.findViewById(R.id.find_my_questions_recycler_list);
        progressBar = mDialog.findViewById(R.id.myQuestionsProgressBar_pb);
        AppUtils.setProgressBarColorForApiBelow23(context, progressBar, logTagString);
        mLayoutManager = new LinearLayoutManager(context);
        findAnswerDialogRecyclerView.setLayoutManager(mLayoutManager);
        // The dialog adapter gets the shared answer list, every reference, and this adapter
        // itself.
        answerDialogAdapter = new AnswerDialogAdapter(answerDialogQuestionsList, context, myRes, currentUserID, questionsRef, contactsRef, messagesRef, countdownsRef, notificationsRef, blockedRef, statsRef, isUserExitingApplicationFromFragment, answeredRef, answersRef, blockedQuestionsRef, usersRef, triggersRef, this, chatsRef, matchesRef, metricsRef);
        findAnswerDialogRecyclerView.setAdapter(answerDialogAdapter);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.h() {
            @Override
            public void onRefresh() {
                // The swipe spinner stops at once; the reload then shows the dialog's own progress
                // bar through startInitialQueriesProcess.
                mSwipeRefreshLayout.setRefreshing(false);
                startRecreateAnswerDialog();
            }
        });
        findAnswerDialogRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int totalItemCount = mLayoutManager.getItemCount();
                // Prefetch threshold: with 20 items, a last visible position of 15 gives 20, which
                // is not below 20, so a request fires; a last visible position of 14 gives 19, so
                // nothing happens yet.
                int lastVisibleItemPositionPlusFive = mLayoutManager.findLastVisibleItemPosition() + 5;

                // Only downward scrolls that began with a touch drag can trigger a load, and only
                // when no batch is already loading.
                if (isScrolling && (dy > 0))
                {
                    if (!isLoading)
                    {
                        if (lastVisibleItemPositionPlusFive >= totalItemCount)
                        {
                            // Clearing the flag first stops later onScrolled calls in the same
                            // drag from sending a second request.
                            isScrolling = false;
                            startRequestMoreDataProcess();
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // The AbsListView constant has the same value as RecyclerView's dragging state, so
                // this fires when the user starts dragging, not while a fling settles.
                if (newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
                {
                    isScrolling = true;
                }
            }
        });
        player_answer_clear_all_button = mDialog.findViewById(R.id.player_answer_clear_all_button);
        player_answer_clear_all_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // selectedQuestionID is read at click time, so the question whose answers are on
                // screen is the one cleared.
                showClearAllAnswersDialog(selectedQuestionID);
            }
        });
        close_dialog_fab = mDialog.findViewById(R.id.close_dialog_fab);
        close_dialog_fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        });
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Cancelling a Dialog also dismisses it, so on cancel the reset runs twice; the
                // second run clears lists that are already empty.
                startResetProcess();
            }
        });
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                startResetProcess();
            }
        });
    }

    /**
     * True only for answer IDs not added since the last reset; a batch that starts at the last
     * timestamp can repeat the previous final answer, and this keeps it from showing twice.
     */
    private boolean isItemValidated(Answer newAnswer) {
        return !questionNodeKeyToSearchKey.containsKey(newAnswer.getAnswerID());
    }

    /**
     * Reports whether paging has reached the end. For example, a null bottom key gives true;
     * bottom "500" with last retrieved "500" gives true; top and bottom both "300" gives true;
     * bottom "500", last "700", top "900" gives false. Until the bottom listener first delivers,
     * the key is null, so scroll requests made before then do nothing.
     */
    private boolean isMaxDataProcess()
    {
        if (TextUtils.isEmpty(bottomQuestionSearchKey))
        { return true; }

        if (!TextUtils.isEmpty(lastRetrievedQuestionSearchKey))
        {
            if (bottomQuestionSearchKey.equals(lastRetrievedQuestionSearchKey))
            { return true; }
        }

        if (!TextUtils.isEmpty(topQuestionSearchKey))
        {
            if (topQuestionSearchKey.equals(bottomQuestionSearchKey))
            { return true; }
        }

        return false;
    }

    @Override
    public void onBindViewHolder(final QuestionViewHolder holder, final int adapterPosition)
    {
        // question_data and holder are captured by the click listeners below, so each listener
        // acts on the question bound to this row at bind time.
        final QuestionRecord question_data = questionsList.get(adapterPosition);

        startMainDataValidationProcess(holder, adapterPosition, question_data);

        holder.questionContent_tv.setOnClickListener(new View.OnClickListener()
        {
            // Taps on a question whose deletion is in progress are ignored. An open question goes
            // on to check for answers and open the dialog; any other question only shows a toast
            // with how many users answered.
            private void startItemClickedProcess(QuestionViewHolder v, QuestionRecord model)
            {
                if (! questionIsBeingDeletedMap.containsKey(selectedQuestionID))
                {
                    if (model.getIsOpen())
                    {
                        startVerifyQuestionInAnswersNodeProcess();
                    }
                    else
                    {
                        startRetrieveQuestionUniqueUserCountProcess(model);
                    }
                }
            }

            @Override
            public void onClick(final View v)
            {
                // The question is re-read on every tap, so a question deleted elsewhere is found
                // before the dialog opens.
                questionsRef.q(question_data.getQuestionID()).b(new c.d.b.s.p()
                {
                    @Override
                    public void onDataChange(c.d.b.s.c_2 dataSnapshot) {

                        if (dataSnapshot.b())
                        {
                            if (answerDialogAdapter != null)
                            {
                                // The dialog adapter is told about the question before
                                // selectedQuestionID changes; the dialog queries and the deletion
                                // check that follow read selectedQuestionID.
                                answerDialogAdapter.updateSelectedQuestion(question_data);
                                selectedQuestionID = question_data.getQuestionID();

                                startItemClickedProcess(holder, question_data);
                            }
                            else
                            { AppUtils.showToastMessage(context, context.getString(R.string.tryAgainMessage), logTagString); }
                        }
                        else
                        {
                            // A missing question gets a notice dialog, and closing it removes the
                            // row.
                            showDeletedQuestionDialog(holder, question_data);
                        }
                    }

                    // A cancelled read leaves the tap without visible effect.
                    @Override
                    public void onCancelled(c.d.b.s.d_2 databaseError)
                    {}
                });
            }
        });

        // Both the delete icon and the empty space beside it open the same confirmation for this
        // row's question.
        holder.questionsBlockUser_imageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String questionIDToDelete = question_data.getQuestionID();

                showDeleteDialog(holder, questionIDToDelete);
            }
        });

        holder.questions_block_user_empty_space_iv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String questionIDToDelete = question_data.getQuestionID();

                showDeleteDialog(holder, questionIDToDelete);
            }
        });
    }

    @Override
    public MyQuestionsAdapter.QuestionViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        /* Create a new View */
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.question_display_layout, viewGroup, false);
        // The row is inflated with attachToRoot false because RecyclerView adds the view to the
        // parent itself.
        return new QuestionViewHolder(v);
    }

    private void setIsUserExitingApplicationFlagToFalse()
    {
        isUserExitingApplicationFromFragment = false;
    }

    private void setIsUserExitingApplicationFlagToTrue()
    {
        isUserExitingApplicationFromFragment = true;
    }

    /**
     * Shows a new loading dialog with the given message that cannot be dismissed at first. After
     * the delay from a string resource, the runnable makes it cancellable by back press and by
     * touching outside. The runnable reads the field when it runs, so it acts on whichever loading
     * dialog is current then.
     */
    private void setLoadingBarProcess(String message)
    {
        View loadingDialogView = View.inflate(context, R.layout.loading_dialog_layout, null);
        ProgressBar dialogLoadingProgressBar = loadingDialogView.findViewById(R.id.progressBar_pb);
        AppUtils.setProgressBarColorForApiBelow23(context, dialogLoadingProgressBar, logTagString);
        progressBar_dialog_textView = loadingDialogView.findViewById(R.id.progressBar_pb_Text);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

        // Setting AlertParams fields directly makes the dialog non-cancellable and gives it the
        // custom view before create is called.
        AlertController.AlertParams dialogParams = dialogBuilder.P;
        dialogParams.mCancelable = false;
        dialogParams.mView = loadingDialogView;
        loadingDialog = dialogBuilder.create();

        // The message is set only if the layout provides the text view.
        if (progressBar_dialog_textView != null)
        {
            progressBar_dialog_textView.setText(message);
        }

        loadingDialog.show();
        new android.os.Handler().postDelayed(new Runnable()
        {
            public void run() {
                if (loadingDialog != null)
                {
                    loadingDialog.setCancelable(true);
                    loadingDialog.setCanceledOnTouchOutside(true);
                }
            }
        }, Long.parseLong(context.getString(R.string.blockUserDialogBoxDelayLongInMilliSecondsString)));
    }

    /**
     * With resource values 10 and 5 this gives 10 for the initial load and 6 for later loads; the
     * extra item covers the previous final answer, which is dropped as a repeat when a batch
     * starts at its timestamp.
     */
    private void setLoadingParametersVariable()
    {
        TOTAL_NUMBER_OF_ITEMS_FOR_INITIAL_LOAD = myRes.getInteger(R.integer.numberOfItemsToRetrieveForInitialLoad);
        TOTAL_NUMBER_OF_ITEMS_FOR_REGULAR_LOAD = myRes.getInteger(R.integer.numberOfItemsToRetrieveForRegularLoad) + 1;
    }

    /**
     * Reads mQuery once. New answers are added to a local list and to the seen-ID map; every
     * non-null answer, repeated or not, updates the last retrieved keys, so they end on the final
     * child the loop visits. For example, a batch of 6 whose first answer is already shown adds 5
     * and takes its keys from the sixth.
     */
    private void setQuerySingleListener()
    {
        mQuery.b(new c.d.b.s.p() {
            @Override
            public void onDataChange(@NonNull c.d.b.s.c_2 dataSnapshot) {

                if (dataSnapshot.h())
                {
                    List<Answer> validatedAnswerList = new ArrayList<>();

                    for (c.d.b.s.c_2 questionSnapshot : dataSnapshot.c())
                    {
                        Answer dataItem = c.d.b.s.t.z0.o.a_2.b(questionSnapshot.a.m.getValue(), Answer.class);
                        if (dataItem != null)
                        {
                            if (isItemValidated(dataItem))
                            {
                                validatedAnswerList.add(dataItem);
                                questionNodeKeyToSearchKey.put(dataItem.getAnswerID(), String.valueOf(dataItem.getTimestamp()));
                            }

                            startSavingLastRetrievedQuestionInfo(dataItem);
                        }
                    }

                    // When every answer was a repeat, only the empty-state display is refreshed
                    // and the adapter is not notified.
                    if (validatedAnswerList.size() > 0)
                    {
                        addDataToAdapter(validatedAnswerList);
                    }
                    else
                    { showOrHideNoResultsDisplayProcess(); }

                    isMaxDataProcess();
                }
                else
                {
                    showOrHideNoResultsDisplayProcess();
                }

                // Clearing isLoading here on every delivery lets the next scroll request a batch.
                startLoadingIsDoneProcess();
            }

            @Override
            public void onCancelled(@NonNull c.d.b.s.d_2 databaseError)
            { showNoResultsDisplay(); }
        });
    }

    /**
     * Asks before clearing. Yes shows the loading dialog and starts ClearAllAnswersTask for the
     * question ID passed in; No only closes the prompt.
     */
    private void showClearAllAnswersDialog(final String selectedQuestionID)
    {
        if (context != null)
        {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
            builder.P.mTitle = context.getString(R.string.clearAllAnswersTitle);
            builder.P.mMessage = context.getString(R.string.clearAllAnswersConfirmMessage);
            builder.setPositiveButton(context.getString(R.string.yesPromptMessage), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    setLoadingBarProcess(context.getString(R.string.progressBarTextClearAllAnswersPleaseWait));
                    startClearAllAnswersBackgroundTaskProcess(selectedQuestionID);
                }
            });

            builder.setNegativeButton(context.getString(R.string.cancelPromptMessage), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builder.show();
        }
    }

    /**
     * Closing this success dialog by OK or by cancel also dismisses the answers dialog, whose
     * dismiss listener clears the shown answers.
     */
    private void showClearAllAnswersSuccessDialog(String dialogBoxTitle, String dialogBoxMessage)
    {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
        builder.P.mTitle = dialogBoxTitle;
        builder.P.mMessage = dialogBoxMessage;
        builder.setPositiveButton(context.getString(R.string.okPromptMessage), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                mDialog.dismiss();
            }
        });

        builder.P.mOnCancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface)
            {
                dialogInterface.dismiss();
                mDialog.dismiss();
            }
        };

        Dialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Asks before deleting. On yes, the ID goes into questionIsBeingDeletedMap before the task
     * starts, so taps on that row during deletion are ignored; the holder is passed on so the row
     * can be removed later.
     */
    private void showDeleteDialog(QuestionViewHolder v, String questionIDToDelete)
    {
        if (context != null)
        {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
            builder.P.mTitle = context.getString(R.string.deleteQuestionTitle);
            builder.P.mMessage = context.getString(R.string.deleteQuestionConfirmMessage);
            builder.setPositiveButton(context.getString(R.string.yesPromptMessage), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    questionIsBeingDeletedMap.put(questionIDToDelete, "0");
                    setLoadingBarProcess(context.getString(R.string.progressBarTextDeletingQuestionPleaseWait));
                    startDeleteQuestionBackgroundTaskProcess(questionIDToDelete, v);
                }
            });

            builder.setNegativeButton(context.getString(R.string.cancelPromptMessage), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builder.show();
        }
    }

    /**
     * The row is removed only after this dialog is closed, by OK or by cancel, not when the task
     * finishes.
     */
    private void showDeleteQuestionSuccessDialog(final QuestionViewHolder v, String dialogBoxTitle, String dialogBoxMessage)
    {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
        builder.P.mTitle = dialogBoxTitle;
        builder.P.mMessage = dialogBoxMessage;
        builder.setPositiveButton(context.getString(R.string.okPromptMessage), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                startRemovingQuestionFromDisplayProcess(v);
            }
        });

        builder.P.mOnCancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface)
            {
                dialogInterface.dismiss();
                startRemovingQuestionFromDisplayProcess(v);
            }
        };

        Dialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Tells the user the question was deleted by its owner; OK and cancel both go to
     * startRespondToDeletedQuestionProcess, which closes the dialog and removes the row.
     */
    private void showDeletedQuestionDialog(final QuestionViewHolder v, final QuestionRecord model)
    {
        String dialogMessage = context.getString(R.string.questionDeletedByOwnerMessage);
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
        builder.P.mMessage = dialogMessage;
        builder.setPositiveButton(context.getString(R.string.okPromptMessage), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which)
            { startRespondToDeletedQuestionProcess(dialog, v, model); }
        });

        builder.P.mOnCancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface)
            { startRespondToDeletedQuestionProcess(dialogInterface, v, model); }
        };

        builder.show();
    }

    /**
     * Ends the loading state as well, since an empty or failed result finishes the current
     * request.
     */
    private void showNoResultsDisplay()
    {
        startLoadingIsDoneProcess();
        hideProgressBar();

        if (noResultsFoundMyQuestionsFragment_tv.getVisibility() != View.VISIBLE)
        {
            noResultsFoundMyQuestionsFragment_tv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Chooses the display by the shared answer list, not by the last batch, so an empty batch
     * after earlier results keeps the results visible.
     */
    private void showOrHideNoResultsDisplayProcess()
    {
        if (answerDialogQuestionsList.isEmpty())
        { showNoResultsDisplay(); }
        else
        { hideNoResultsDisplay(); }
    }

    private void showProgressBar()
    {
        if (progressBar.getVisibility() != View.VISIBLE)
        {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The delay string is parsed with Long.parseLong, which throws NumberFormatException if the
     * resource is not a whole number.
     */
    private void startClearAllAnswersBackgroundTaskProcess(String mSelectedQuestionID)
    {
        ClearAllAnswersTask clearAllAnswersTask = new ClearAllAnswersTask(this, mSelectedQuestionID, context.getString(R.string.clearAllAnswersTitle), context.getString(R.string.clearAllAnswersSuccessMessage), Long.parseLong(context.getString(R.string.blockUserDialogBoxDelayLongInMilliSecondsString)));
        clearAllAnswersTask.execute();
    }

    /**
     * Uses the same delay resource as ClearAllAnswersTask, so both success dialogs wait equally
     * long.
     */
    private void startDeleteQuestionBackgroundTaskProcess(String questionIDToDelete, QuestionViewHolder v)
    {
        DeleteQuestionTask deleteQuestionTask = new DeleteQuestionTask(this, questionIDToDelete, v, context.getString(R.string.deleteQuestionTitle), context.getString(R.string.deleteQuestionSuccessMessage), Long.parseLong(context.getString(R.string.blockUserDialogBoxDelayLongInMilliSecondsString)));
        deleteQuestionTask.execute();
    }

    /**
     * Only builds mQuery from the selected question, the timestamp key name and the count;
     * setQuerySingleListener must run afterwards to read it.
     */
    private void startGetHighestQuestionsQuery(int totalNumberOfItemsForQuery)
    {
        String timestampString = myRes.getString(R.string.FirebaseNodeAnswersNodeQuestionIDNodeAnswerTimestamp);
        mQuery = answersRef.q(selectedQuestionID).h(timestampString).f(totalNumberOfItemsForQuery);
    }

    /**
     * Marks that mQuery now starts from the top before building and reading it.
     */
    private void startGetHighestQuestionsQueryProcess(int totalNumberOfItemsForQuery)
    {
        isStartGetHighestQuestionsQueryProcess = true;
        startGetHighestQuestionsQuery(totalNumberOfItemsForQuery);
        setQuerySingleListener();
    }

    /**
     * lastRetrievedQuestionSearchKey must hold a number here; it and the node key are always set
     * together from one answer, and this path runs only after the node key was found non-empty.
     */
    private void startGetQuestionsStartingAtSpecificNodeQuery(int totalNumberOfItemsForQuery)
    {
        String timestampString = myRes.getString(R.string.FirebaseNodeAnswersNodeQuestionIDNodeAnswerTimestamp);
        mQuery = answersRef.q(selectedQuestionID).h(timestampString).l(Long.parseLong(lastRetrievedQuestionSearchKey)).f(totalNumberOfItemsForQuery);
    }

    /**
     * Marks that mQuery continues from a saved key, then builds and reads it.
     */
    private void startGetQuestionStartingAtSpecificNodeQueryProcess(int totalNumberOfItemsForQuery)
    {
        isStartGetHighestQuestionsQueryProcess = false;
        startGetQuestionsStartingAtSpecificNodeQuery(totalNumberOfItemsForQuery);
        setQuerySingleListener();
    }

    /**
     * Shows the progress bar, then starts both boundary listeners and the first batch together.
     * They answer in any order, so the first batch can arrive before the boundary keys are known.
     */
    private void startInitialQueriesProcess()
    {
        showProgressBar();
        getBottomQuestionFromFirebase();
        getTopQuestionFromFirebase();
        startGetHighestQuestionsQueryProcess(TOTAL_NUMBER_OF_ITEMS_FOR_INITIAL_LOAD);
    }

    /**
     * Stops the swipe spinner and allows the next batch request.
     */
    private void startLoadingIsDoneProcess()
    {
        mSwipeRefreshLayout.setRefreshing(false);
        isLoading = false;
    }

    /**
     * Fills one row from its QuestionRecord: background color and font style come from strings
     * converted by AppUtils, and setFontStyleFromMenu returns a Typeface first and a color second.
     * Tapping the age, success and attempt texts or icons shows a tooltip toast.
     */
    private void startMainDataValidationProcess(QuestionViewHolder v, final int adapterPosition, final QuestionRecord model)
    {
        String questionOwnerAge = model.getAge();
        String questionID = model.getQuestionID();
        String questionOwnerID = model.getQuestionOwnerID();
        String actualQuestionContent = model.getQuestion();
        String questionOwnerGender = model.getGender();
        int questionBGColorHexCode = AppUtils.stringToInteger(model.getBgColor());
        int fontStyleOptionPosition = AppUtils.stringToInteger(model.getFontStyleOption());
        String ageAndGenderStringFormat = AppUtils.getAgeAndGenderFormat(context, questionOwnerAge, questionOwnerGender);
        // A success value of 75 is shown as "75%".
        String questionSuccessPercentage = model.getSuccessPercent() + "%";
        Object[] fontStyleOptionObject = AppUtils.setFontStyleFromMenu(fontStyleOptionPosition, logTagString);

        v.questionContent_tv.setBackgroundColor(questionBGColorHexCode);
        v.questionContent_tv.setTypeface((Typeface) fontStyleOptionObject[0]);
        v.questionContent_tv.setTextColor((Integer) fontStyleOptionObject[1]);
        v.questionContent_tv.setText(actualQuestionContent);
        v.questionOwnerAgeAndGender_tv.setText(ageAndGenderStringFormat);
        v.questionOwnerAgeAndGender_tv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                AppUtils.showToastMessage(context, myRes.getString(R.string.questionOwnerToolTipMessage), logTagString);
            }
        });
        v.questions_owner_icon_iv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                AppUtils.showToastMessage(context, myRes.getString(R.string.questionOwnerToolTipMessage), logTagString);
            }
        });
        v.questionSuccessPercent_tv.setText(questionSuccessPercentage);
        v.questionSuccessPercent_tv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                String toastMessage = AppUtils.getQuestionSuccessPercentageToolTipMessage(context, model.getSuccessPercent());
                AppUtils.showToastMessage(context, toastMessage, logTagString);
            }
        });
        v.questions_broken_ice_icon_iv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                String toastMessage = AppUtils.getQuestionSuccessPercentageToolTipMessage(context, model.getSuccessPercent());
                AppUtils.showToastMessage(context, toastMessage, logTagString);
            }
        });
        v.questionMaxAttempt_tv.setText(String.valueOf(model.getMaxAttempt()));
        v.questionMaxAttempt_tv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                String toastMessage = context.getString(R.string.questionPlayerAttemptsTipMessage);
                AppUtils.showToastMessage(context, toastMessage, logTagString);
            }
        });
        v.questions_remaining_attempt_icon_iv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                String toastMessage = context.getString(R.string.questionPlayerAttemptsTipMessage);
                AppUtils.showToastMessage(context, toastMessage, logTagString);
            }
        });
        // Every row hides the status icon and shows the delete icon.
        v.questionStatusToUser_iv.setVisibility(View.GONE);
        v.questionsBlockUser_imageView.setImageResource(R.drawable.ic_delete_black_24dp);
    }

    /**
     * Reselects the my-questions item in the bottom navigation; the row list is rebuilt by
     * whatever that selection triggers.
     */
    private void startRecreateMyQuestionsFragmentFromAdapter()
    {
        if (bottomNavFromAdapter != null)
        {
            bottomNavFromAdapter.setSelectedItemId(R.id.nav_my_questions);
        }
    }

    /**
     * After removing the item, the rows from that position onward are rebound, so click listeners
     * capture their new positions and data.
     */
    private void startRemoveProcessForItemAt(final int adapterPosition)
    {
        questionsList.remove(adapterPosition);
        notifyItemRemoved(adapterPosition);
        notifyItemRangeChanged(adapterPosition, getItemCount());
    }

    /**
     * Cancels the toast AppUtils last kept, if any, so a stale message does not stay over the
     * dialog.
     */
    private void startRemoveToastFromScreenProcess()
    {
        Toast toast = AppUtils.getToastObject();
        if (toast != null)
        { toast.cancel(); }
    }

    /**
     * The position is read from the holder at removal time, so rows removed earlier do not shift
     * the target.
     */
    private void startRemovingQuestionFromDisplayProcess(QuestionViewHolder v)
    {
        startRemoveProcessForItemAt(v.getAdapterPosition());

        // When the last question is gone, the fragment is reselected through the bottom
        // navigation.
        if (getItemCount() == 0)
        { startRecreateMyQuestionsFragmentFromAdapter(); }
    }

    /**
     * Starts a batch only when there is more data and none is loading; otherwise it stops the
     * swipe spinner and clears isLoading.
     */
    private void startRequestMoreDataProcess()
    {
        if (!isMaxDataProcess() && !isLoading)
        {
            // The toast appears before the load starts, so the user sees feedback while the
            // requests are in flight.
            startShowingToastProcess(myRes.getString(R.string.fragmentToastLoadingMessage), logTagString);
            isLoading = true;
            getQuestionsFromFirebase();
        }
        else
        {
            mSwipeRefreshLayout.setRefreshing(false);
            isLoading = false;
        }
    }

    /**
     * Clears the shown answers and the seen-ID map together, so answers from a previous question
     * are not treated as repeats; the pagination keys are not touched here.
     */
    private void startResetProcess()
    {
        answerDialogQuestionsList.clear();
        answerDialogAdapter.notifyDataSetChanged();
        questionNodeKeyToSearchKey.clear();
    }

    /**
     * Always closes the notice dialog, then removes the row if it is still in the list.
     */
    private void startRespondToDeletedQuestionProcess(DialogInterface dialogInterface, QuestionViewHolder v, QuestionRecord model)
    {
        dialogInterface.dismiss();
        // A second dialog for the same row finds it already removed (no position).
        if (v.getAdapterPosition() != RecyclerView.NO_POSITION)
        { startRemoveProcessForItemAt(v.getAdapterPosition()); }
    }

    private void startRetrieveQuestionUniqueUserCountProcess(QuestionRecord model)
    {
        /* This is used to indicate what to display for non-open questions. */
        String uniqueUserCountString = model.getUniqueUserCount();
        // For example, a count of "1" gives "1" followed by the one-user message, "7" gives "7"
        // followed by the many-users message, and an empty or null count gives the no-answers
        // message.
        String uniqueUserCountStringDisplayedMessage;

        if (!TextUtils.isEmpty(uniqueUserCountString))
        {
            int numUsers = AppUtils.stringToInteger(uniqueUserCountString);
            String displayConversionText;

            if (numUsers == 1)
            { displayConversionText = context.getString(R.string.dialogAnswerOneUserAnsweredMessage); }
            else
            { displayConversionText = context.getString(R.string.dialogAnswerManyUsersAnsweredMessage); }

            uniqueUserCountStringDisplayedMessage = String.format("%s %s", model.getUniqueUserCount(), displayConversionText);
        }
        else
        { uniqueUserCountStringDisplayedMessage = context.getString(R.string.dialogAnswerNoAnswers); }

        startShowingToastProcess(uniqueUserCountStringDisplayedMessage, logTagString);
    }

    /**
     * Both keys are taken from the same answer, which keeps the node re-check and the timestamp
     * query in getQuestionsFromFirebase pointing at one place.
     */
    private void startSavingLastRetrievedQuestionInfo(Answer lastRetrievedQuestion)
    {
        lastRetrievedQuestionSearchKey = String.valueOf(lastRetrievedQuestion.getTimestamp());
        lastRetrievedQuestionNodeKey = lastRetrievedQuestion.getAnswerID();
    }

    /**
     * Casting context to Activity requires the adapter to be built with an Activity context;
     * otherwise the cast throws ClassCastException.
     */
    private void startShowPlayerAnswersProcess()
    {
        if (mDialog != null && context != null)
        {
            if (! ((Activity)context).isFinishing())
            {
                // The dialog is shown before it is resized and queried; adjustDialogWindowSize
                // sizes the window of a dialog that is already showing.
                mDialog.show();
                adjustDialogWindowSize();
                startInitialQueriesProcess();
            }
        }
    }

    /**
     * Empty or null messages are skipped, so no blank toast appears.
     */
    private void startShowingToastProcess(String message, String logTag)
    {
        if (!TextUtils.isEmpty(message))
        { AppUtils.showToastMessage(context, message, logTag); }
    }

    /**
     * Opens the answers dialog only when the selected question's answers exist; otherwise a
     * no-answers toast is shown. A cancelled read shows nothing.
     */
    private void startVerifyQuestionInAnswersNodeProcess()
    {
        answersRef.q(selectedQuestionID).b(new c.d.b.s.p()
        {
            @Override
            public void onDataChange(c.d.b.s.c_2 dataSnapshot) {

                if (dataSnapshot.b())
                {
                    /* Remove the toast until a new toast needs to be displayed. */
                    startRemoveToastFromScreenProcess();
                    startShowPlayerAnswersProcess();
                }
                else
                {
                    /* This indicates that there are no answers for this open question. */
                    startShowingToastProcess(context.getString(R.string.dialogAnswerNoAnswers), logTagString);
                }
            }

            @Override
            public void onCancelled(c.d.b.s.d_2 databaseError)
            {}
        });
    }
}
