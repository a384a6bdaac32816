/*
 * Shows the signed-in user's contacts as QuestionChat rows in a RecyclerView, fed by listeners on
 * queries built from contactsRef and the current user ID. onCreateView gets the user ID through
 * AppUtils and FirebaseAuth, then starts listeners for the newest and oldest creation timestamps,
 * plus a child listener and a value listener on a query sized by
 * NUMBER_OF_ITEMS_TO_LOAD_INITIALLY. Whichever of those two fires first decides whether later
 * added children are appended as the initial page or prepended as new contacts. Scrolling down
 * near the end loads more pages through setQuerySingleListener, using the last item's timestamp
 * and ID as the cursor until isMaxDataProcess reports the end. Lifecycle callbacks remove the
 * listeners and report to the host's OnUserExitingFragmentListener whether the user is leaving the
 * app.
 */
package c.g.a;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import c.d.b.s.t.s0;

import com.fenvetia.qfirst.AnswerActivity;
import com.fenvetia.qfirst.QuestionActivity;
import com.fenvetia.qfirst.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class ContactsFragment extends Fragment implements OnUserExitingFragmentListener {

    private RecyclerView findContactsRecyclerView;
    private FirebaseAuth mAuth;
    private LinearLayoutManager mLayoutManager;
    private View contactsFragmentView;

    /**
     * Node keys (chat IDs) kept index-aligned with contactsList, so an index found here by indexOf
     * is used directly on contactsList; every add or remove must touch both lists at the same
     * position.
     */
    private List<String> contactsNodeKeyList;
    /**
     * Built in onCreateView around contactsList itself, so changes the listeners make to that list
     * show only after the notify calls that follow them.
     */
    private ContactsAdapter contactAdapter;

    /**
     * lastRetrievedContactTimestampKey and lastRetrievedContactNodeKey form the paging cursor,
     * taken from the last element of contactsList. oldestContactTimestampKey and
     * newestContactTimestampKey are written by the timestamp listeners and read only by
     * isMaxDataProcess.
     */
    private String currentUserID, userGender, userAge, lastRetrievedContactTimestampKey, lastRetrievedContactNodeKey, oldestContactTimestampKey, newestContactTimestampKey;
    private c.d.b.s.h usersRef, contactsRef, countdownsRef, matchesRef, blockedRef, triggersRef, notificationsRef, blockedQuestionsRef,
            messagesRef, answeredRef, answersRef, chatCountdownsTriggerRef;
    private TextView noResultsFoundContactsFragment_tv;
    private ProgressBar progressBar;
    /**
     * Kept so startRemovingListeners can wrap the same listener object again when removing it from
     * loadContactsQuery.
     */
    private c.d.b.s.b_2 mChildListener;
    /**
     * mQuery holds the query for the current page request; it is reassigned before each
     * setQuerySingleListener call, which reads it.
     */
    private c.d.b.s.n mQuery, loadContactsQuery, getOldestContactTimestampKeyQuery, getNewestContactTimestampKeyQuery;
    private c.d.b.s.p oldestContactTimestampKeyValueListener, newestContactTimestampKeyValueListener;
    /**
     * Final and created once in the constructor, so the adapter and all listeners share the same
     * list instance for the fragment's lifetime.
     */
    private final List<QuestionChat> contactsList;
    /**
     * contactNodeKeyToTimestampMap maps chat ID to creation date and serves as the record of IDs
     * already shown, which isItemValidated checks. dummyMap holds a single marker entry whose
     * presence tells the second of the two first-page listeners that the other one already ran.
     */
    private HashMap<String, String> contactNodeKeyToTimestampMap, dummyMap;
    /**
     * Partner IDs to skip; replaced in startLoadingAllBlockedListsFromInternalMemoryProcess before
     * the contact listeners start.
     */
    private HashMap<String, Integer> blockedUsersMap;
    private Resources myRes;
    private OnUserExitingFragmentListener myOnUserExitingFragmentListener;

    private BottomNavigationView bottomNav;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private boolean isScrolling = false;

    private String previousActivityName;
    /**
     * isLoading blocks overlapping page requests and is cleared in every completion and
     * cancellation path of the page queries. The isChildEvent and isSingleListener flags record
     * the order in which the two first-page listeners fired. isOnCreateViewDone is set in
     * onCreateView and cleared in onStop, onDestroy and onDetach.
     */
    private boolean isLoading, isInitialChildEventLoadingDone, isChildEventTriggeredFirst, isSingleListenerEventTriggeredFirst, isSingleListenerEventCalled, isChildEventCalled, isChildEventOrSingleEventCalledFirstKnown, isGetMostRecentContactsQueryProcess, isUserIDAvailable, isOnCreateViewDone;
    private final int ITEM_COUNT_TO_RETRIEVE, NUMBER_OF_ITEMS_TO_RETRIEVE, NUMBER_OF_ITEMS_TO_LOAD_INITIALLY;
    /**
     * Starts as true and is reset to true in onStart; navigation methods clear it so onStop can
     * tell the host whether the user is leaving the app.
     */
    private boolean isUserExitingApplicationFromFragment = true;
    /**
     * Set by retrievedPassedData when the fragment was opened from a new-match notification;
     * onStart then sets the user status online.
     */
    private boolean isUserComingFromMatchNotification = false;
    private static final String logTagString = "ContactsIXM";

    public ContactsFragment() {
        contactsList = new ArrayList<>();
        contactsNodeKeyList = new ArrayList<>();
        contactNodeKeyToTimestampMap = new HashMap<>();
        blockedUsersMap = new HashMap<>();
        dummyMap = new HashMap<>();
        isLoading = false;
        isInitialChildEventLoadingDone = false;
        isChildEventTriggeredFirst = false;
        isSingleListenerEventTriggeredFirst = false;
        isSingleListenerEventCalled = false;
        isChildEventCalled = false;
        isChildEventOrSingleEventCalledFirstKnown = false;
        isUserIDAvailable = false;
        isOnCreateViewDone = false;

        // Derived sizes: 13 for the first page, 13 - 2 = 11 for each later page, and 13 - 3 = 10
        // for ITEM_COUNT_TO_RETRIEVE.
        NUMBER_OF_ITEMS_TO_LOAD_INITIALLY = 13;
        NUMBER_OF_ITEMS_TO_RETRIEVE = NUMBER_OF_ITEMS_TO_LOAD_INITIALLY - 2;
        ITEM_COUNT_TO_RETRIEVE = NUMBER_OF_ITEMS_TO_LOAD_INITIALLY - 3;
    }

    private void getNewestContactTimestampFromFirebase() {
        // Registered again on every call, so each onCreateView with a user ID adds a new listener;
        // startRemovingListeners removes only the one kept in the field.
        getNewestContactTimestampKeyQuery = contactsRef.q(currentUserID).h(myRes.getString(R.string.FirebaseNodeChatsNodeDateCreation)).f(1);
        c.d.b.s.p getNewestContactTimestampKeyValueListener = new c.d.b.s.p() {
            @Override
            public void onDataChange(@NonNull c.d.b.s.c_2 dataSnapshot) {
                // When dataSnapshot.b() is true, the key is set from each child snapshot with a
                // non-null QuestionChat, so the last one wins. Otherwise the key is cleared, which
                // makes isMaxDataProcess return false and leaves paging open.
                if (dataSnapshot.b()) {
                    for (c.d.b.s.c_2 dS1 : dataSnapshot.c()) {
                        QuestionChat contactObject = c.d.b.s.t.z0.o.a_2.b(dS1.a.m.getValue(), QuestionChat.class);
                        if (contactObject != null) {
                            newestContactTimestampKey = String.valueOf(contactObject.getChatCreationDate());
                        }
                    }
                } else {
                    newestContactTimestampKey = null;
                }
            }

            @Override
            public void onCancelled(@NonNull c.d.b.s.d_2 databaseError) {
                newestContactTimestampKey = null;
            }
        };
        // The raw listener is wrapped in an s0 for registration but stored unwrapped, because
        // startRemovingListeners passes the stored object to j().
        getNewestContactTimestampKeyQuery.a(new s0(getNewestContactTimestampKeyQuery.a, getNewestContactTimestampKeyValueListener, getNewestContactTimestampKeyQuery.e()));
        this.newestContactTimestampKeyValueListener = getNewestContactTimestampKeyValueListener;
    }

    private void getOldestContactTimestampFromFirebase() {
        // Same pattern as getNewestContactTimestampFromFirebase but built with g(1); the result
        // feeds oldestContactTimestampKey for isMaxDataProcess.
        getOldestContactTimestampKeyQuery = contactsRef.q(currentUserID).h(myRes.getString(R.string.FirebaseNodeChatsNodeDateCreation)).g(1);
        c.d.b.s.p getOldestContactTimestampKeyValueListener = new c.d.b.s.p() {
            @Override
            public void onDataChange(@NonNull c.d.b.s.c_2 dataSnapshot) {
                if (dataSnapshot.b()) {
                    for (c.d.b.s.c_2 dS1 : dataSnapshot.c()) {
                        QuestionChat contactObject = c.d.b.s.t.z0.o.a_2.b(dS1.a.m.getValue(), QuestionChat.class);
                        if (contactObject != null) {
                            oldestContactTimestampKey = String.valueOf(contactObject.getChatCreationDate());
                        }
                    }
                } else {
                    oldestContactTimestampKey = null;
                }
            }

            @Override
            public void onCancelled(@NonNull c.d.b.s.d_2 databaseError) {
                oldestContactTimestampKey = null;
            }
        };
        getOldestContactTimestampKeyQuery.a(new s0(getOldestContactTimestampKeyQuery.a, getOldestContactTimestampKeyValueListener, getOldestContactTimestampKeyQuery.e()));
        this.oldestContactTimestampKeyValueListener = getOldestContactTimestampKeyValueListener;
    }

    private void loadContactsFromFirebase() {
        // One-element array so the anonymous listener can change the count while the local stays
        // effectively final, as Java requires for captured locals.
        final int[] retrievedItemCountFromChildEvent = {0};

        loadContactsQuery = contactsRef.q(currentUserID).h(myRes.getString(R.string.FirebaseNodeChatsNodeDateCreation)).f(NUMBER_OF_ITEMS_TO_LOAD_INITIALLY);
        c.d.b.s.b_2 childEventListener = new c.d.b.s.b_2() {
            @Override
            public void onChildAdded(@NonNull c.d.b.s.c_2 dataSnapshot, String s) {
                // Only recorded here; the value listener sets isSingleListenerEventCalled, and
                // together they decide when the initial load is complete.
                isChildEventCalled = true;

                // dummyMap marks whether the child listener or the single-value listener fired first
                if (!isChildEventOrSingleEventCalledFirstKnown) {
                    // An empty marker map means this is the first of the two listeners to fire. If
                    // the value listener ran first, the marker is already present, so the initial
                    // load is treated as done and every child from here on is prepended as new.
                    if (dummyMap.isEmpty()) {
                        dummyMap.put("0", "0");
                        isChildEventTriggeredFirst = true;
                        isChildEventOrSingleEventCalledFirstKnown = true;
                    } else {
                        isInitialChildEventLoadingDone = true;
                    }
                }

                QuestionChat contactObject = c.d.b.s.t.z0.o.a_2.b(dataSnapshot.a.m.getValue(), QuestionChat.class);
                if (contactObject != null) {
                    // Initial-page branch: the child listener fired first and the value listener
                    // has not finished, so children are appended in arrival order. Later children
                    // go to the else branch and are placed at the top.
                    if (isChildEventTriggeredFirst && !isInitialChildEventLoadingDone) {
                        // Rejected children (already shown or with a blocked partner) still update
                        // the empty-result display, so the progress bar is hidden even when
                        // nothing is added.
                        if (isItemValidated(contactObject)) {
                            contactsList.add(contactObject);
                            contactsNodeKeyList.add(contactObject.getChatID());
                            showOrHideNoResultsDisplayProcess();
                            contactAdapter.notifyDataSetChanged();
                            contactNodeKeyToTimestampMap.put(contactObject.getChatID(), String.valueOf(contactObject.getChatCreationDate()));
                        } else {
                            showOrHideNoResultsDisplayProcess();
                        }
                        // Checked before the increment, so with 13 items this ends the initial
                        // branch on the 14th child: counts 0 through 12 are the first 13.
                        if (retrievedItemCountFromChildEvent[0] == NUMBER_OF_ITEMS_TO_LOAD_INITIALLY) {
                            isInitialChildEventLoadingDone = true;
                        }
                        // Once the value listener has fired after the child listener, the initial
                        // page is complete and the next added child is prepended.
                        if (isChildEventTriggeredFirst && isSingleListenerEventCalled) {
                            isInitialChildEventLoadingDone = true;
                        }
                        if (isSingleListenerEventTriggeredFirst) {
                            isInitialChildEventLoadingDone = true;
                        }
                        retrievedItemCountFromChildEvent[0]++;
                    } else {
                        if (isItemValidated(contactObject)) {
                            // New contacts arriving after the initial load go to index 0 in both
                            // lists, and the view scrolls to the top so they are visible.
                            contactsList.add(0, contactObject);
                            contactsNodeKeyList.add(0, contactObject.getChatID());
                            showOrHideNoResultsDisplayProcess();
                            contactAdapter.notifyDataSetChanged();
                            contactNodeKeyToTimestampMap.put(contactObject.getChatID(), String.valueOf(contactObject.getChatCreationDate()));
                            findContactsRecyclerView.scrollToPosition(0);
                        } else {
                            showOrHideNoResultsDisplayProcess();
                        }
                    }
                    // The cursor always follows the current last element, so appends move it
                    // forward and prepends leave it in place. The timestamp is skipped when the
                    // creation date is null, to avoid calling toString on null.
                    if (contactsList.size() > 0) {
                        if (contactsList.get(contactsList.size() - 1).getChatCreationDate() != null) {
                            lastRetrievedContactTimestampKey = contactsList.get(contactsList.size() - 1).getChatCreationDate().toString();
                        }
                        lastRetrievedContactNodeKey = contactsList.get(contactsList.size() - 1).getChatID();
                    }
                }
            }

            // Replaces the changed contact at its current index. A contact not in the list (say one
            // with a blocked partner) is left out. contactNodeKeyToTimestampMap is left as it was.
            @Override
            public void onChildChanged(@NonNull c.d.b.s.c_2 dataSnapshot, String s) {
                QuestionChat contactObject = c.d.b.s.t.z0.o.a_2.b(dataSnapshot.a.m.getValue(), QuestionChat.class);
                if (contactObject != null) {
                    String nodeKey = contactObject.getChatID();
                    int nodeKeyIndex = contactsNodeKeyList.indexOf(nodeKey);
                    if (nodeKeyIndex >= 0) {
                        contactsList.remove(nodeKeyIndex);
                        contactsNodeKeyList.remove(nodeKeyIndex);
                        contactsList.add(nodeKeyIndex, contactObject);
                        contactsNodeKeyList.add(nodeKeyIndex, contactObject.getChatID());
                        contactAdapter.notifyDataSetChanged();
                    }
                    int previousChildIndex = contactsNodeKeyList.indexOf(s);
                }
            }

            @Override
            public void onChildMoved(@NonNull c.d.b.s.c_2 dataSnapshot, String s) {
                QuestionChat contactObject = c.d.b.s.t.z0.o.a_2.b(dataSnapshot.a.m.getValue(), QuestionChat.class);
                if (contactObject != null) {
                    String nodeKey = contactObject.getChatID();
                    // The contact is moved to the top of both lists whatever its previous index; a
                    // contact not yet in the lists is inserted at the top as well.
                    int previousChildIndex = contactsNodeKeyList.indexOf(s);
                    int nodeKeyIndex = contactsNodeKeyList.indexOf(nodeKey);
                    if (nodeKeyIndex >= 0) {
                        contactsList.remove(nodeKeyIndex);
                        contactsNodeKeyList.remove(nodeKeyIndex);
                    }
                    contactsList.add(0, contactObject);
                    contactsNodeKeyList.add(0, contactObject.getChatID());
                    contactAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onChildRemoved(@NonNull c.d.b.s.c_2 dataSnapshot) {
                QuestionChat contactObject = c.d.b.s.t.z0.o.a_2.b(dataSnapshot.a.m.getValue(), QuestionChat.class);
                if (contactObject != null) {
                    String nodeKey = contactObject.getChatID();
                    int nodeKeyIndex = contactsNodeKeyList.indexOf(nodeKey);
                    // Removes from both parallel lists at the same index, then rebinds from that
                    // index down so the positions below the removed row refresh.
                    if (nodeKeyIndex >= 0) {
                        contactsNodeKeyList.remove(nodeKeyIndex);
                        contactsList.remove(nodeKeyIndex);
                        contactAdapter.notifyItemRemoved(nodeKeyIndex);
                        contactAdapter.notifyItemRangeChanged(nodeKeyIndex, contactAdapter.getItemCount());
                    }

                    // Done even when the contact was not listed, so a contact later re-added with
                    // the same ID passes isItemValidated again.
                    contactNodeKeyToTimestampMap.remove(contactObject.getChatID());
                }
            }

            @Override
            public void onCancelled(@NonNull c.d.b.s.d_2 databaseError) {
                // Hides the progress bar and shows the empty message if nothing was loaded before
                // the cancellation.
                showOrHideNoResultsDisplayProcess();
            }
        };
        // The child listener is wrapped in a d_2 for registration; startRemovingListeners builds
        // an equal wrapper around mChildListener to remove it.
        loadContactsQuery.a(new c.d.b.s.t.d_2(loadContactsQuery.a, childEventListener, loadContactsQuery.e()));
        mChildListener = childEventListener;

        // Second listener on the same first-page query, attached with b(). It takes part in the
        // same marker race as onChildAdded.
        loadContactsQuery.b(new c.d.b.s.p() {
            @Override
            public void onDataChange(@NonNull c.d.b.s.c_2 dataSnapshot) {
                isSingleListenerEventCalled = true;
                if (!isChildEventOrSingleEventCalledFirstKnown) {
                    // If this listener wins the race, it sets the marker and flag but leaves
                    // isChildEventOrSingleEventCalledFirstKnown false, so every later onChildAdded
                    // takes the "already marked" path and prepends.
                    if (dummyMap.isEmpty()) {
                        dummyMap.put("0", "0");
                        isSingleListenerEventTriggeredFirst = true;
                    } else {
                        isChildEventTriggeredFirst = true;
                    }
                }

                // Child listener fired first: its appended children form the initial page, and
                // from now on added children are prepended.
                if (isChildEventTriggeredFirst && isSingleListenerEventCalled) {
                    isInitialChildEventLoadingDone = true;
                }

                // When this listener fired first, the initial page comes from the separate
                // most-recent query instead of the child listener's appends.
                if (isSingleListenerEventTriggeredFirst) {
                    startGetMostRecentContactsQueryProcess();
                }
            }

            @Override
            public void onCancelled(@NonNull c.d.b.s.d_2 databaseError) {
            }
        });
    }

    /**
     * Called from onDestroyView, onDestroy and onDetach. The null checks let it run when the
     * initial queries never started, for example when there was no user ID.
     */
    private void startRemovingListeners() {
        if (loadContactsQuery != null) {
            // mChildListener is set right after loadContactsQuery is built, so it is expected to
            // be non-null here; requireNonNull throws NullPointerException otherwise.
            Objects.requireNonNull(mChildListener, "listener must not be null");
            loadContactsQuery.k(new c.d.b.s.t.d_2(loadContactsQuery.a, mChildListener, loadContactsQuery.e()));
        }
        if (getNewestContactTimestampKeyQuery != null) {
            getNewestContactTimestampKeyQuery.j(newestContactTimestampKeyValueListener);
        }
        if (getOldestContactTimestampKeyQuery != null) {
            getOldestContactTimestampKeyQuery.j(oldestContactTimestampKeyValueListener);
        }
    }

    /**
     * contactObject is not read; only the index drives the notifications. With items present, it
     * notifies one insertion at nodeKeyIndex and rebinds from there to the end; with none, it
     * notifies position 0.
     */
    private void addDataToAdapter(QuestionChat contactObject, int nodeKeyIndex) {
        if (contactAdapter.getItemCount() > 0) {
            contactAdapter.notifyItemRangeInserted(nodeKeyIndex, 1);
            contactAdapter.notifyItemRangeChanged(nodeKeyIndex, contactAdapter.getItemCount());
        } else {
            contactAdapter.notifyItemInserted(0);
            contactAdapter.notifyItemChanged(0);
        }
    }

    /**
     * Also hides the progress bar, so the first displayed result ends the loading indicator.
     */
    private void hideNoResultsDisplay() {
        hideProgressBar();
        if (noResultsFoundContactsFragment_tv.getVisibility() == View.VISIBLE) {
            noResultsFoundContactsFragment_tv.setVisibility(View.GONE);
        }
    }

    private void hideProgressBar() {
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Accepts a contact only if its chat ID is not already recorded and its partner is not
     * blocked. For example, a second event for chat "A" after "A" was added returns false, which
     * keeps child events and page queries from showing it twice.
     */
    private boolean isItemValidated(QuestionChat contactObject) {
        return !contactNodeKeyToTimestampMap.containsKey(contactObject.getChatID()) && !blockedUsersMap.containsKey(contactObject.getChatPartnerID());
    }

    /**
     * True only when all three keys are non-empty (TextUtils.isEmpty also covers null) and either
     * the last loaded item has the oldest creation date or newest equals oldest. For example,
     * oldest "100", newest "500", last "100" gives true; last "300" gives false and paging goes
     * on.
     */
    private boolean isMaxDataProcess() {
        if (!TextUtils.isEmpty(oldestContactTimestampKey) && !TextUtils.isEmpty(newestContactTimestampKey) && !TextUtils.isEmpty(lastRetrievedContactTimestampKey)) {
            return oldestContactTimestampKey.equals(lastRetrievedContactTimestampKey) || newestContactTimestampKey.equals(oldestContactTimestampKey);
        }
        return false;
    }

    private void retrievedPassedData() {
        if (getArguments() != null) {
            // Needs myRes, which onCreateView assigns before calling this method.
            if (getArguments().containsKey(myRes.getString(R.string.currentActivityName))) {
                previousActivityName = getArguments().getString(myRes.getString(R.string.currentActivityName));
                if (!TextUtils.isEmpty(previousActivityName)) {
                    if (previousActivityName.equals(myRes.getString(R.string.FirebaseNodeNotificationsTypeValueNewMatch))) {
                        isUserComingFromMatchNotification = true;
                    }
                }
            }
        }
    }

    private void sendUserToAnswerActivity(String key) {
        // Cleared before startActivity so the onStop that follows tells the host the user is
        // moving within the app.
        setIsUserExitingApplicationFlagToFalse();
        Intent intent = new Intent(getContext(), AnswerActivity.class);
        intent.putExtra(myRes.getString(R.string.FirebaseNodeQuestionsNodeQuestionID), key);
        startActivity(intent);
    }

    private void sendUserToQuestionActivity(String key) {
        setIsUserExitingApplicationFlagToFalse();
        Intent intent = new Intent(getContext(), QuestionActivity.class);
        intent.putExtra(myRes.getString(R.string.FirebaseNodeQuestionsNodeQuestionID), key);
        startActivity(intent);
    }

    private void setIsUserExitingApplicationFlagToFalse() {
        isUserExitingApplicationFromFragment = false;
    }

    private void setIsUserExitingApplicationFlagToTrue() {
        isUserExitingApplicationFromFragment = true;
    }

    private void setQuerySingleListener() {
        mQuery.b(new c.d.b.s.p() {
            @Override
            public void onDataChange(@NonNull c.d.b.s.c_2 dataSnapshot) {
                // Valid contacts are first gathered into temporary lists, so the adapter is
                // notified once per page. Their IDs go into contactNodeKeyToTimestampMap right
                // away, so later child events for the same IDs are rejected.
                if (dataSnapshot.h()) {
                    List<QuestionChat> tempList = new ArrayList<>();
                    List<String> tempNodeKeyList = new ArrayList<>();
                    for (c.d.b.s.c_2 dS1 : dataSnapshot.c()) {
                        QuestionChat contactObject = c.d.b.s.t.z0.o.a_2.b(dS1.a.m.getValue(), QuestionChat.class);
                        if (contactObject != null) {
                            if (isItemValidated(contactObject)) {
                                tempList.add(contactObject);
                                tempNodeKeyList.add(contactObject.getChatID());
                                contactNodeKeyToTimestampMap.put(contactObject.getChatID(), String.valueOf(contactObject.getChatCreationDate()));
                            }
                        }
                    }
                    if (tempList.size() > 0) {
                        // Appended at the end of both lists together, which keeps them
                        // index-aligned; the cursor then moves to the last new item.
                        contactsList.addAll(tempList);
                        contactsNodeKeyList.addAll(tempNodeKeyList);
                        showOrHideNoResultsDisplayProcess();
                        contactAdapter.notifyDataSetChanged();

                        lastRetrievedContactTimestampKey = tempList.get(tempList.size() - 1).getChatCreationDate().toString();
                        lastRetrievedContactNodeKey = tempList.get(tempList.size() - 1).getChatID();
                    } else {
                        showOrHideNoResultsDisplayProcess();
                    }
                    isMaxDataProcess();
                    // Every path through this listener, including cancellation, clears isLoading
                    // and the refresh spinner, so the next scroll can request another page.
                    isLoading = false;
                    mSwipeRefreshLayout.setRefreshing(false);
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                    isLoading = false;
                    showOrHideNoResultsDisplayProcess();
                }
            }

            @Override
            public void onCancelled(@NonNull c.d.b.s.d_2 databaseError) {
                isLoading = false;
                mSwipeRefreshLayout.setRefreshing(false);
                showOrHideNoResultsDisplayProcess();
            }
        });
    }

    private void showNoResultsDisplay() {
        hideProgressBar();
        if (noResultsFoundContactsFragment_tv.getVisibility() != View.VISIBLE) {
            noResultsFoundContactsFragment_tv.setVisibility(View.VISIBLE);
        }
    }

    private void showOrHideNoResultsDisplayProcess() {
        // Empty list shows the no-results message; otherwise it is hidden. Both branches hide the
        // progress bar.
        if (contactsList.isEmpty()) {
            showNoResultsDisplay();
        } else {
            hideNoResultsDisplay();
        }
    }

    private void showProgressBar() {
        if (progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void startGetContactsFromFirebaseProcess() {
        // Without a stored cursor it fetches the most recent page. Otherwise it first checks the
        // cursor's node under contactsRef.q(currentUserID) with b(); if dataSnapshot.b() is true,
        // it pages from the stored timestamp.
        if (!isMaxDataProcess()) {
            if (TextUtils.isEmpty(lastRetrievedContactNodeKey)) {
                startGetMostRecentContactsQueryProcess();
            } else {
                contactsRef.q(currentUserID).q(lastRetrievedContactNodeKey).b(new c.d.b.s.p() {
                    @Override
                    public void onDataChange(@NonNull c.d.b.s.c_2 dataSnapshot) {
                        if (dataSnapshot.b()) {
                            startGetContactsStartingAtSpecificNodeQueryProcess();
                        } else {
                            // When the check is false and there are at least two items, it retries
                            // once with the second-to-last item's ID; if that also fails, or there
                            // is only one item, it falls back to the most recent page.
                            if (contactsList.size() > 1) {
                                lastRetrievedContactNodeKey = contactsList.get(contactsList.size() - 2).getChatID();
                                contactsRef.q(currentUserID).q(lastRetrievedContactNodeKey).b(new c.d.b.s.p() {
                                    @Override
                                    public void onDataChange(@NonNull c.d.b.s.c_2 dataSnapshot) {
                                        if (dataSnapshot.b()) {
                                            startGetContactsStartingAtSpecificNodeQueryProcess();
                                        } else {
                                            startGetMostRecentContactsQueryProcess();
                                        }
                                    }

                                    @Override
                                    public void onCancelled(@NonNull c.d.b.s.d_2 databaseError) {
                                        mSwipeRefreshLayout.setRefreshing(false);
                                        isLoading = false;
                                    }
                                });
                            } else {
                                startGetMostRecentContactsQueryProcess();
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
        } else {
            // At the end of the data, only the refresh spinner and loading flag are reset, and no
            // query is made.
            mSwipeRefreshLayout.setRefreshing(false);
            isLoading = false;
        }
    }

    private void startGetContactsStartingAtSpecificNodeQuery() {
        // Long.parseLong needs lastRetrievedContactTimestampKey to be numeric text, and throws
        // NumberFormatException otherwise; the page size is NUMBER_OF_ITEMS_TO_RETRIEVE, which is
        // 11.
        mQuery = contactsRef.q(currentUserID).h(myRes.getString(R.string.FirebaseNodeChatsNodeDateCreation)).l(Long.parseLong(lastRetrievedContactTimestampKey)).f(NUMBER_OF_ITEMS_TO_RETRIEVE);
    }

    private void startGetContactsStartingAtSpecificNodeQueryProcess() {
        // The query must be assigned to mQuery before setQuerySingleListener reads it, so these
        // two calls cannot be swapped.
        isGetMostRecentContactsQueryProcess = false;
        startGetContactsStartingAtSpecificNodeQuery();
        setQuerySingleListener();
    }

    private void startGetMostRecentContactsQuery() {
        mQuery = contactsRef.q(currentUserID).h(myRes.getString(R.string.FirebaseNodeChatsNodeDateCreation)).f(NUMBER_OF_ITEMS_TO_RETRIEVE);
    }

    private void startGetMostRecentContactsQueryProcess() {
        // Same order rule as the specific-node process: build mQuery first, then attach the
        // listener.
        isGetMostRecentContactsQueryProcess = true;
        startGetMostRecentContactsQuery();
        setQuerySingleListener();
    }

    private void startInitialQueriesProcess(String userID) {
        // The blocked map is loaded before loadContactsFromFirebase, so isItemValidated already
        // sees blocked partners for the first added children. An empty user ID starts no listeners
        // and only shows a toast.
        if (!TextUtils.isEmpty(userID)) {
            showProgressBar();
            getNewestContactTimestampFromFirebase();
            getOldestContactTimestampFromFirebase();
            startLoadingAllBlockedListsFromInternalMemoryProcess();
            loadContactsFromFirebase();
        } else {
            AppUtils.showToastMessage(getContext(), myRes.getString(R.string.refreshMessage), logTagString);
        }
    }

    private void startLoadingAllBlockedListsFromInternalMemoryProcess() {
        // Takes the first map of the list returned by AppUtils and replaces the map created in the
        // constructor.
        blockedUsersMap = AppUtils.getAllBlockedListsMap(logTagString).get(0);
        if (blockedUsersMap != null) {
            if (blockedUsersMap.isEmpty()) {
            }
        }
    }

    private void startMainStartGetUserIDProcess(FirebaseAuth mAuth) {
        // Sets both currentUserID and isUserIDAvailable from AppUtils after asking it to resolve
        // the ID with mAuth.
        AppUtils.startGetUserIDProcess(mAuth, logTagString);
        currentUserID = AppUtils.getMyCurrentUserID(logTagString);
        isUserIDAvailable = AppUtils.isUserIDAvailable();
    }

    private void startRecreateContactsFragment() {
        // Refresh selects nav_contacts on the host's bottom navigation instead of rerunning the
        // queries here; if bottomNav was not found, nothing happens.
        if (bottomNav != null) {
            int itemID = R.id.nav_contacts;
            bottomNav.setSelectedItemId(itemID);
        }
    }

    private void startRequestMoreDataProcess() {
        // The guard stops a new request while one is running or after the end is reached; in both
        // cases it only clears the spinner.
        if (!isMaxDataProcess() && !isLoading) {
            startShowingToastProcess(myRes.getString(R.string.fragmentToastLoadingMessage), logTagString);

            // Set before the requests are sent, so scroll events that arrive while they run cannot
            // start a second request.
            isLoading = true;

            // After any page request, newly added children are prepended as new contacts and no
            // longer appended as part of the initial page.
            isInitialChildEventLoadingDone = true;

            startGetContactsFromFirebaseProcess();
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
            isLoading = false;
        }
    }

    private void startShowingToastProcess(String message, String logTag) {
        if (!TextUtils.isEmpty(message)) {
            AppUtils.showToastMessage(getContext(), message, logTag);
        }
    }

    private void updateUserStatus(String status) {
        // Skipped when the fragment has no context, such as after it is detached; otherwise the
        // status goes to usersRef and to SharedPreferences.
        if (getContext() != null) {
            new UserStatusUpdater(currentUserID, status, usersRef, getContext(), logTagString, false, null).startUpdateUserStatusProcess();
            AppUtils.setUserStatusInSharedPreferences(getContext(), currentUserID, status, logTagString);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnUserExitingFragmentListener. Any other host fails right away
        // with a RuntimeException.
        if (context instanceof OnUserExitingFragmentListener) {
            myOnUserExitingFragmentListener = (OnUserExitingFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnUserExitingFragmentListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Steps run in dependency order: inflate, then resources, arguments, database references,
        // views, user ID, listeners and adapter.
        contactsFragmentView = inflater.inflate(R.layout.fragment_contacts, container, false);

        isOnCreateViewDone = true;

        myRes = getResources();

        retrievedPassedData();

        usersRef = c.d.b.s.j.a().b().q(myRes.getString(R.string.FirebaseNodeUsers));
        contactsRef = c.d.b.s.j.a().b().q(myRes.getString(R.string.FirebaseNodeContacts));
        countdownsRef = c.d.b.s.j.a().b().q(myRes.getString(R.string.FirebaseNodeChats));
        blockedRef = c.d.b.s.j.a().b().q(myRes.getString(R.string.FirebaseNodeBlocked));
        blockedQuestionsRef = c.d.b.s.j.a().b().q(myRes.getString(R.string.FirebaseNodeBlockedQuestions));
        messagesRef = c.d.b.s.j.a().b().q(myRes.getString(R.string.FirebaseNodeMessages));
        notificationsRef = c.d.b.s.j.a().b().q(myRes.getString(R.string.FirebaseNodeNotifications));
        matchesRef = c.d.b.s.j.a().b().q(myRes.getString(R.string.FirebaseNodeMatches));
        answeredRef = c.d.b.s.j.a().b().q(myRes.getString(R.string.FirebaseNodeAnswered));
        answersRef = c.d.b.s.j.a().b().q(myRes.getString(R.string.FirebaseNodeAnswers));
        triggersRef = c.d.b.s.j.a().b().q(myRes.getString(R.string.FirebaseNodeTriggers));
        // Uses getString instead of myRes.getString; both read the same fragment resources.
        chatCountdownsTriggerRef = c.d.b.s.j.a().b().q(getString(R.string.FirebaseNodeChatCountdownsTrigger));

        progressBar = contactsFragmentView.findViewById(R.id.contactsProgressBar_pb);
        AppUtils.setProgressBarColorForApiBelow23(getContext(), progressBar, logTagString);
        noResultsFoundContactsFragment_tv = contactsFragmentView.findViewById(R.id.contacts_fragment_no_result_tv);
        findContactsRecyclerView = contactsFragmentView.findViewById(R.id.find_contacts_recycler_list);
        mSwipeRefreshLayout = contactsFragmentView.findViewById(R.id.swipe_refresh_layout);
        if (getContext() != null) {
            mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        }
        if (getActivity() != null) {
            bottomNav = getActivity().findViewById(R.id.bottom_navigation);
        }

        mLayoutManager = new LinearLayoutManager(getContext());

        findContactsRecyclerView.setLayoutManager(mLayoutManager);

        mAuth = FirebaseAuth.getInstance();

        startMainStartGetUserIDProcess(mAuth);

        startInitialQueriesProcess(currentUserID);

        // isUserExitingApplicationFromFragment is a boolean, so its current value is copied into
        // the adapter; onStop reads the adapter's copy back through
        // getIsUserExitingApplicationFromFragment.
        contactAdapter = new ContactsAdapter(contactsList, getContext(), myRes, currentUserID, contactsRef, usersRef,
                messagesRef, countdownsRef, notificationsRef, blockedRef, blockedQuestionsRef, matchesRef,
                answeredRef, triggersRef, answersRef, chatCountdownsTriggerRef, isUserExitingApplicationFromFragment, bottomNav);

        findContactsRecyclerView.setAdapter(contactAdapter);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.h() {
            @Override
            public void onRefresh() {
                startRecreateContactsFragment();
            }
        });

        findContactsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Compares against the AbsListView constant; its value 1 matches RecyclerView's
                // dragging state, so this detects the user starting a drag.
                if (newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    isScrolling = true;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int totalItemCount = mLayoutManager.getItemCount();
                int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                if (isScrolling && dy > 0) {
                    if (!isLoading) {
                        // Loads the next page once the last visible item is within 3 of the
                        // total. For example, with 13 items, last visible 10 gives 10 + 3 >= 13,
                        // so the request starts. Clearing isScrolling first limits this to one
                        // request per drag, and only downward scrolls (dy > 0) count.
                        if (lastVisibleItem + 3 >= totalItemCount) {
                            isScrolling = false;
                            startRequestMoreDataProcess();
                        }
                    }
                } else {
                    if (isScrolling) {
                    }
                }
            }
        });
        return contactsFragmentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listeners are registered again by the next onCreateView.
        startRemovingListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        startRemovingListeners();
        // Cleared so a later onStart takes the tab-reselect path instead of assuming a live view.
        isOnCreateViewDone = false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared before the listeners are removed, so the detached host is no longer referenced.
        myOnUserExitingFragmentListener = null;
        startRemovingListeners();
        isOnCreateViewDone = false;
    }

    @Override
    public void onStart() {
        super.onStart();

        // After onStop clears isOnCreateViewDone, every later onStart with no onCreateView in
        // between selects the contacts tab again. For example, returning from AnswerActivity takes
        // this branch.
        if (!isOnCreateViewDone) {
            startRecreateContactsFragment();
        } else {
            // If the user ID was unavailable when the view was built, it is resolved again here,
            // but the initial queries are not restarted.
            if (TextUtils.isEmpty(currentUserID)) {
                mAuth = FirebaseAuth.getInstance();
                startMainStartGetUserIDProcess(mAuth);
            }
            if (isUserComingFromMatchNotification) {
                // Handler() uses the calling thread's looper; the online status is set 3000 ms
                // later, and updateUserStatus skips the update if the fragment has no context by
                // then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateUserStatus(myRes.getString(R.string.FirebaseNodeUsersNodeUserStatusNodeStatusValueOnline));
                    }
                }, 3000);
            }
        }
        // Reset on every start, so only a navigation path that clears it before the next onStop
        // reports that the user is staying in the app.
        setIsUserExitingApplicationFlagToTrue();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (contactAdapter != null) {
            // The adapter's flag takes over because navigation started from a row clears it there.
            isUserExitingApplicationFromFragment = contactAdapter.getIsUserExitingApplicationFromFragment();
        }
        // Assumes onAttach set the listener; that listener is cleared only in onDetach, which runs
        // after onStop.
        myOnUserExitingFragmentListener.onUserExitingFragmentEvent(isUserExitingApplicationFromFragment);
        // Marks the view as stale, which routes the next onStart to startRecreateContactsFragment.
        isOnCreateViewDone = false;
    }

    /**
     * The fragment implements the interface but ignores calls to it; it reports its own state
     * through myOnUserExitingFragmentListener in onStop.
     */
    @Override
    public void onUserExitingFragmentEvent(Boolean isUserExitingApplication) {
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
