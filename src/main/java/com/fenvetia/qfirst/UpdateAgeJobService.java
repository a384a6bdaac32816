/*
 * Recomputes, as a scheduled job, the signed-in user's age from the stored date of birth and, when
 * it has gone up, writes the new age to the user's record, to the questions the user owns and to
 * local storage. onStartJob loads stored values and hands off to a worker thread running
 * startUpdateAgeProcess, which resolves the user ID and compares the stored age with one computed
 * by AppUtils.startCalculateAgeProcess. When the age range derived from the age changes too, the
 * search index strings of each owned question returned by the query get the old range swapped for
 * the new one. The job is reported finished either by the worker thread or, once the questions
 * query has started, by that query's callbacks.
 */
package com.fenvetia.qfirst;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.text.TextUtils;

import c.d.b.s.c_2;
import c.d.b.s.d_2;
import c.d.b.s.h;
import c.d.b.s.j;
import c.d.b.s.p;
import c.d.b.s.t.z0.o.a_2;

import c.g.a.AppUtils;
import c.g.a.QuestionRecord;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;

import java.util.HashMap;
import java.util.Iterator;

public class UpdateAgeJobService extends JobService
{
    /**
     * Tag passed to every AppUtils call made by this job.
     */
    private static final String logTagString = "AgeJobServiceIXM";
    /**
     * Exposed only through getJOB_ID.
     */
    private final int JOB_ID = 2222;
    private boolean jobCancelled = false;
    /**
     * Kept in a field so the query callbacks, which run after the worker thread has returned, can
     * still call jobFinished with the right parameters.
     */
    private JobParameters jobParams;
    // Set when the questions query starts; its callback then reports the job finished.
    private boolean isQuestionsQueryPending = false;

    /**
     * Null until startMainStartGetUserIDProcess runs inside the worker thread.
     */
    public String currentUserID;
    public boolean isUserIDAvailable = false;

    public h UsersRef, questionsRef;
    public FirebaseAuth mAuth;

    /**
     * userAge starts as the stored age and becomes userAgeNew when that is larger; the question
     * callbacks read this field later. userDob is the stored birth date the new age is computed
     * from.
     */
    public String userAge, userAgeNew, userDob;

    /**
     * Range of the stored age before any change; it is the text that is searched for in each
     * question's index strings.
     */
    public String ageRange;

    /**
     * Range of the increased age; it is the text written in place of ageRange.
     */
    public String ageRangeNew;

    /**
     * JobService callbacks run on the main thread, so the reading and computing are moved to a new
     * thread.
     */
    private void doBackGroundWork(final JobParameters params)
    {
        new Thread((new Runnable() {
            @Override
            public void run()
            {
                jobParams = params;
                // Reset on each run so a query started by an earlier run does not stop this run
                // from reporting completion.
                isQuestionsQueryPending = false;
                startUpdateAgeProcess();

                boolean needsRescheduling = false;

                // false tells JobScheduler not to reschedule. This runs on the worker thread once
                // startUpdateAgeProcess returns, unless the questions query was started: then its
                // callback reports the job finished once the question updates are written.
                if (!isQuestionsQueryPending)
                {
                    jobFinished(params, needsRescheduling);
                }
            }
        })).start();
    }

    public int getJOB_ID()
    {
        return JOB_ID;
    }

    @Override
    public boolean onStartJob(final JobParameters params)
    {
        // Runs before currentUserID is set in this run; startUpdateAgeProcess later calls this
        // again with the resolved ID.
        retrieveDataFromSharedPreferences(this.getApplicationContext(), currentUserID);

        doBackGroundWork(params);

        // Returning true means the work continues on the thread started above (and in the
        // questions query it may start) and ends with jobFinished.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params)
    {
        jobCancelled = true;

        // Under the JobService API, returning true from onStopJob asks the system to reschedule
        // the stopped job.
        return true;
    }

    private void startUpdateAgeProcess()
    {
        //Firebase Authentication for the current user
        mAuth = FirebaseAuth.getInstance();

        startMainStartGetUserIDProcess(mAuth);

        // Without a user ID nothing is read or written, and the worker thread reports the job
        // finished at once.
        if(isUserIDAvailable)
        {
            // Reference to the 'Users' root node
            UsersRef = j.a().b().q(getString(R.string.FirebaseNodeUsers));

            //Get a reference to the questions node
            questionsRef = j.a().b().q(getString(R.string.FirebaseNodeQuestions));

            // The second call loads data only if AppUtils still reports nothing retrieved; userAge
            // and userDob are re-read either way.
            retrieveDataFromSharedPreferences(this.getApplicationContext(), currentUserID);

            // Taken before the age can change, so it describes the old age.
            ageRange = AppUtils.getAgeRangeDefault(this.getApplicationContext(), userAge, logTagString);

            boolean isUserAgeNewBiggerThanExistingUserAge;
            boolean isUserAgeRangeNewDifferentToExistingUserAgeRange;

            if(!TextUtils.isEmpty(userDob) && !TextUtils.isEmpty(userAge))
            {
                userAgeNew = AppUtils.startCalculateAgeProcess(userDob, logTagString);

                if(!TextUtils.isEmpty(userAgeNew) && !TextUtils.isEmpty(userAge))
                {
                    // Only an increase is written. Example: stored "29" and computed "30" give 30
                    // > 29, so the update runs; computed "29" writes nothing and the thread
                    // finishes the job itself.
                    isUserAgeNewBiggerThanExistingUserAge = AppUtils.stringToInteger(userAgeNew) > AppUtils.stringToInteger(userAge);

                    if(isUserAgeNewBiggerThanExistingUserAge)
                    {
                        userAge = userAgeNew;

                        // Derived from the new age; it may match the old range, and then only the
                        // age value itself is written to the questions.
                        ageRangeNew = AppUtils.getAgeRangeDefault(this.getApplicationContext(), userAge, logTagString);

                       // Ranges that differ only in letter case count as equal. An empty old range
                       // can't be found in the index strings, so they are left as they are.
                       isUserAgeRangeNewDifferentToExistingUserAgeRange = !TextUtils.isEmpty(ageRange) && !ageRange.equalsIgnoreCase(ageRangeNew);

                        // Starts the asynchronous query first and raises isQuestionsQueryPending,
                        // so the worker thread leaves jobFinished to the query callbacks. The user
                        // record and storage updates below do not wait for the query.
                        updateAgeDataOnUserQuestions(isUserAgeRangeNewDifferentToExistingUserAgeRange);
                        updateUserInformation(currentUserID);
                        updateDataInSharedPreferences(this.getApplicationContext(), currentUserID);
                    }
                }
            }
        }
    }

    private void startMainStartGetUserIDProcess(FirebaseAuth mAuth)
    {
        // The user ID and its availability are read back through AppUtils after the lookup.
        AppUtils.startGetUserIDProcess(mAuth, logTagString);
        currentUserID = AppUtils.getMyCurrentUserID(logTagString);
        isUserIDAvailable = AppUtils.isUserIDAvailable();
    }

    private void updateAgeDataOnUserQuestions(final boolean isUserAgeRangeNewDifferentToExistingUserAgeRange)
    {
        // Raised before the query is started so the worker thread sees it as soon as
        // startUpdateAgeProcess returns.
        isQuestionsQueryPending = true;
        //Query the questions owned by the current user
        questionsRef.h(getString(R.string.FirebaseNodeQuestionsNodeOwnerID))
                .d(currentUserID)
                .b(new p()
                {
                    @Override
                    public void onDataChange(c_2 dataSnapshot)
                    {
                        // When this check fails nothing is written, but jobFinished below still
                        // runs.
                        if(dataSnapshot.b())
                        {
                            Iterable<c_2> childrenOfEveryQuestionBasedOnOwnerIDKey = dataSnapshot.c();

                            Iterator<c_2> iterator = childrenOfEveryQuestionBasedOnOwnerIDKey.iterator();

                            while (iterator.hasNext())
                            {
                                c_2 eachChildInsideRootDatabaseNode = iterator.next();

                                // The owner age is written for each returned question, whether or
                                // not the range changed.
                                eachChildInsideRootDatabaseNode.a(getString(R.string.FirebaseNodeQuestionsNodeOwnerAge))
                                        .b.u(userAge);

                                // The captured flag fixes, for the whole callback, whether index
                                // strings are rewritten.
                                if(isUserAgeRangeNewDifferentToExistingUserAgeRange)
                                {
                                    // The child's raw value is converted to a QuestionRecord; a
                                    // null result skips the index rewrite, while the age written
                                    // above stays.
                                    QuestionRecord question = a_2.b(eachChildInsideRootDatabaseNode.a.m.getValue(), QuestionRecord.class);

                                    if (question != null)
                                    {
                                        String popularityString = question.getPopularityIndex();
                                        String genderPopularityString = question.getGenderPopularityIndex();

                                        String timeStampString = question.getCountryStateCountyCityTimestamp();
                                        String genderTimeStampString = question.getGenderCountryStateCountyCityTimestamp();
                                        String timeStampStringCountryStateCounty = question.getCountryStateCountyTimestamp();
                                        String genderTimeStampStringCountryStateCounty = question.getGenderCountryStateCountyTimestamp();
                                        String timeStampStringCountryStateCity = question.getCountryStateCityTimestamp();
                                        String genderTimeStampStringCountryStateCity = question.getGenderCountryStateCityTimestamp();
                                        String timeStampStringCountryState = question.getCountryStateTimestamp();
                                        String genderTimeStampStringCountryState = question.getGenderCountryStateTimestamp();
                                        String timeStampStringCountryCity = question.getCountryCityTimestamp();
                                        String genderTimeStampStringCountryCity = question.getGenderCountryCityTimestamp();
                                        String timeStampStringCountry = question.getCountryTimestamp();
                                        String genderTimeStampStringCountry = question.getGenderCountryTimestamp();

                                        // replaceFirst reads ageRange as a regular expression and
                                        // replaces only the first match. Example: with old range A
                                        // and new range B, an index string holding A twice gets
                                        // only its first A turned into B; a string without A is
                                        // written back unchanged.
                                        String popularityStringEdited = popularityString.replaceFirst(ageRange, ageRangeNew);
                                        String genderPopularityStringEdited = genderPopularityString.replaceFirst(ageRange, ageRangeNew);

                                        String timeStampStringEdited = timeStampString.replaceFirst(ageRange, ageRangeNew);
                                        String genderTimeStampStringEdited = genderTimeStampString.replaceFirst(ageRange, ageRangeNew);
                                        String timeStampStringEditedCountryStateCounty = timeStampStringCountryStateCounty.replaceFirst(ageRange, ageRangeNew);
                                        String genderTimeStampStringEditedCountryStateCounty = genderTimeStampStringCountryStateCounty.replaceFirst(ageRange, ageRangeNew);
                                        String timeStampStringEditedCountryStateCity = timeStampStringCountryStateCity.replaceFirst(ageRange, ageRangeNew);
                                        String genderTimeStampStringEditedCountryStateCity = genderTimeStampStringCountryStateCity.replaceFirst(ageRange, ageRangeNew);
                                        String timeStampStringEditedCountryState = timeStampStringCountryState.replaceFirst(ageRange, ageRangeNew);
                                        String genderTimeStampStringEditedCountryState = genderTimeStampStringCountryState.replaceFirst(ageRange, ageRangeNew);
                                        String timeStampStringEditedCountryCity = timeStampStringCountryCity.replaceFirst(ageRange, ageRangeNew);
                                        String genderTimeStampStringEditedCountryCity = genderTimeStampStringCountryCity.replaceFirst(ageRange, ageRangeNew);
                                        String timeStampStringEditedCountry = timeStampStringCountry.replaceFirst(ageRange, ageRangeNew);
                                        String genderTimeStampStringEditedCountry = genderTimeStampStringCountry.replaceFirst(ageRange, ageRangeNew);

                                        // Fourteen edited strings, two popularity indexes and
                                        // twelve location and timestamp indexes, each go back
                                        // under the key whose value they were built from.
                                        eachChildInsideRootDatabaseNode.a(getString(R.string.FirebaseNodeQuestionsNodeSearchKey_popularity))
                                                .b.u(popularityStringEdited);

                                        eachChildInsideRootDatabaseNode.a(getString(R.string.FirebaseNodeQuestionsNodeSearchKey_genderPopularity))
                                                .b.u(genderPopularityStringEdited);

                                        eachChildInsideRootDatabaseNode.a(getString(R.string.FirebaseNodeQuestionsNodeIndexSearch_country_state_county_city))
                                                .b.u(timeStampStringEdited);

                                        eachChildInsideRootDatabaseNode.a(getString(R.string.FirebaseNodeQuestionsNodeIndexSearch_gender_country_state_county_city))
                                                .b.u(genderTimeStampStringEdited);

                                        eachChildInsideRootDatabaseNode.a(getString(R.string.FirebaseNodeQuestionsNodeIndexSearch_country_state_county))
                                                .b.u(timeStampStringEditedCountryStateCounty);

                                        eachChildInsideRootDatabaseNode.a(getString(R.string.FirebaseNodeQuestionsNodeIndexSearch_gender_country_state_county))
                                                .b.u(genderTimeStampStringEditedCountryStateCounty);

                                        eachChildInsideRootDatabaseNode.a(getString(R.string.FirebaseNodeQuestionsNodeIndexSearch_country_state_city))
                                                .b.u(timeStampStringEditedCountryStateCity);

                                        eachChildInsideRootDatabaseNode.a(getString(R.string.FirebaseNodeQuestionsNodeIndexSearch_gender_country_state_city))
                                                .b.u(genderTimeStampStringEditedCountryStateCity);

                                        eachChildInsideRootDatabaseNode.a(getString(R.string.FirebaseNodeQuestionsNodeIndexSearch_country_state))
                                                .b.u(timeStampStringEditedCountryState);

                                        eachChildInsideRootDatabaseNode.a(getString(R.string.FirebaseNodeQuestionsNodeIndexSearch_gender_country_state))
                                                .b.u(genderTimeStampStringEditedCountryState);

                                        eachChildInsideRootDatabaseNode.a(getString(R.string.FirebaseNodeQuestionsNodeIndexSearch_country_city))
                                                .b.u(timeStampStringEditedCountryCity);

                                        eachChildInsideRootDatabaseNode.a(getString(R.string.FirebaseNodeQuestionsNodeIndexSearch_gender_country_city))
                                                .b.u(genderTimeStampStringEditedCountryCity);

                                        eachChildInsideRootDatabaseNode.a(getString(R.string.FirebaseNodeQuestionsNodeIndexSearch_country))
                                                .b.u(timeStampStringEditedCountry);

                                        eachChildInsideRootDatabaseNode.a(getString(R.string.FirebaseNodeQuestionsNodeIndexSearch_gender_country))
                                                .b.u(genderTimeStampStringEditedCountry);
                                    }
                                }
                            }
                        }
                        // Reached whether or not the query returned any questions, and it ends the
                        // job without waiting for the writes made above.
                        jobFinished(jobParams, false);
                    }

                    @Override
                    public void onCancelled(d_2 databaseError)
                    {
                        // A failed or cancelled query still ends the job, without asking for a
                        // reschedule.
                        jobFinished(jobParams, false);
                    }
                });
    }

    private void updateAgeOnUserQuestions()
    {
        //Query the questions owned by the current user
        questionsRef.h(getString(R.string.FirebaseNodeQuestionsNodeOwnerID))
                .d(currentUserID)
                .b(new p()
                {
                    @Override
                    public void onDataChange(c_2 dataSnapshot)
                    {
                        if(dataSnapshot.b())
                        {
                            Iterable<c_2> childrenOfEveryQuestionBasedOnOwnerIDKey = dataSnapshot.c();

                            Iterator<c_2> iterator = childrenOfEveryQuestionBasedOnOwnerIDKey.iterator();

                            while (iterator.hasNext())
                            {
                                iterator.next().a(getString(R.string.FirebaseNodeQuestionsNodeOwnerAge))
                                        .b.u(userAge);
                            }
                        }
                    }

                    @Override
                    public void onCancelled(d_2 databaseError)
                    {
                    }
                });
    }

    private void updateUserInformation(String currentUserID)
    {
        // An empty or null ID sends nothing.
        if(!TextUtils.isEmpty(currentUserID))
        {
            HashMap<String, Object> userMap = new HashMap<>();

            // The map holds only the age entry, so the age is the only field sent for this user.
            userMap.put(getString(R.string.FirebaseNodeUsersNodeAge), userAge);

            UsersRef.q(currentUserID).v(userMap)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task)
                        {
                        }
                    });
        }
    }

    private void retrieveDataFromSharedPreferences(Context context, String currentUserID)
    {
        // Load the stored data only if it hasn't been loaded yet
        if (!AppUtils.isDataRetrievedFromSharedPreferences())
        {
            // These flags differ from the ones the splash screen passes; the load runs only if
            // AppUtils reports nothing retrieved yet, and the age and birth date getters are read
            // on every call.
            AppUtils.retrieveAndSaveDataFromSharedPreferences(context, currentUserID, false,
                    true, true,
                    false, false, false,
                    false, false, false,
                    false, false, false,
                    false, false, false,
                    false, false, false,
                    false, false, false,
                    false, false, false,
                    false, null, false, logTagString);
        }

        //Get the data and set the corresponding local variables
        userAge = AppUtils.getUserAge();
        userDob = AppUtils.getUserDob();
    }

    private void updateDataInSharedPreferences(Context context, String currentUserID)
    {
        // Only userAge is passed among the value arguments; every other value slot is null.
        AppUtils.startSaveAllDataToSharedPreferencesProcess(context, currentUserID,
                null, null,
                userAge, null,
                null, null,
                null, null,
                null, null,
                null, null,
                null, null,
                null, null,
                null, null,
                null, null,
                null, null,
                null, null,
                null, null, false, logTagString);
    }
}
