/*
 * Holds one question's data as a mutable bean with no behaviour of its own. Callers either pass
 * all forty values to the full constructor, or start from the empty constructor and fill fields
 * through setters, then read them back through getters. No method checks, converts or derives
 * anything, so text, identifiers, counts, percentages and the fourteen location and gender keyed
 * timestamp strings are stored exactly as given. Any value that should agree with another, such as
 * a success percentage and its attempt totals, stays consistent only if the caller keeps it so.
 */
package c.g.a;

/**
 * Instances are not synchronized and every field has a public setter, so a record shared between
 * threads can change while it is being read.
 */
public class QuestionRecord {
    /**
     * Most attributes, including numeric-looking ones such as age, duration, zip and the counts,
     * are kept as String. No format or range is enforced, and an empty or non-numeric value is
     * accepted like any other, so callers doing arithmetic must parse them and handle a parse
     * failure.
     */
    private String	age;
    private String 	answer;
    private String	bgColor;
    private String 	city;
    private String	countryCode;
    private String 	county;
    private String 	date;
    private String 	duration;
    private String 	fontStyleOption;
    private String	gender;
    private String 	popularityIndex;
    private String 	genderPopularityIndex;
    private String	question;
    private String 	questionID;
    private String 	questionOwnerID;
    private String 	stateCode;
    private String 	successPercent;
    private String 	time;
    private String 	totalAttempt;
    private String 	totalSuccess;
    private String 	uniqueUserCount;
    private String 	username;
    private String	zip;
    /**
     * Only photoNumber, isOpen and maxAttempt are primitives. After the empty constructor they
     * read as 0, false and 0 rather than null, so an unset value cannot be told apart from a real
     * zero or false.
     */
    private int		photoNumber;
    private boolean isOpen;
    private int		maxAttempt;


    /**
     * These fourteen strings come in pairs, a plain one and one with a gender prefix in its name,
     * for the owner and for each combination of location levels. The class never builds them from
     * city, stateCode, countryCode, county or gender, so they hold whatever the caller supplied.
     */
    private String ownerIDTimestamp;
    private String genderOwnerIDTimestamp;
    private String countryTimestamp;
    private String genderCountryTimestamp;
    private String countryStateTimestamp;
    private String genderCountryStateTimestamp;
    private String countryCityTimestamp;
    private String genderCountryCityTimestamp;
    private String countryStateCityTimestamp;
    private String genderCountryStateCityTimestamp;
    private String countryStateCountyCityTimestamp;
    private String genderCountryStateCountyCityTimestamp;
    private String countryStateCountyTimestamp;
    private String genderCountryStateCountyTimestamp;

    /**
     * Leaves every String null, both ints 0 and isOpen false, so a caller taking this path must
     * call each needed setter before the getters return meaningful data.
     */
    public QuestionRecord() {}

    /**
     * The parameter order differs from the field order and most parameters are Strings. Swapping
     * two positional arguments, for example city and stateCode, still compiles and silently stores
     * each value in the other's field, so match callers against this list and not against the
     * field declarations.
     */
    public QuestionRecord(String answer,
    					  String date,
    					  int maxAttempt,
    					  int photoNumber,
    					  String question,
    					  String time,
    					  String questionOwnerID,
    					  String age,
    					  String gender,
    					  String duration,
    					  String username,
    					  String successPercent,
    					  String questionID,
    					  String bgColor,
    					  String fontStyleOption,
    					  String city,
    					  String stateCode,
    					  String countryCode,
    					  String zip,
    					  String county,
    					  String popularityIndex,
    					  String genderPopularityIndex,
    					  String uniqueUserCount,
 						  String countryStateCountyCityTimestamp,
 						  String genderCountryStateCountyCityTimestamp,
 						  String countryStateCountyTimestamp,
                          String genderCountryStateCountyTimestamp,
 						  String countryStateCityTimestamp,
 						  String genderCountryStateCityTimestamp,
 						  String countryStateTimestamp,
 						  String genderCountryStateTimestamp,
 						  String countryCityTimestamp,
 						  String genderCountryCityTimestamp,
 						  String countryTimestamp,
 						  String genderCountryTimestamp,
 						  String ownerIDTimestamp,
 		                  String genderOwnerIDTimestamp,
 		                  boolean isOpen,
 						  String totalAttempt,
		 				  String totalSuccess) {
        // Each of the forty parameters is copied into its same-named field with no null check or
        // trimming, so a null argument simply leaves that field null.
        this.answer	 			= answer;
        this.date    			= date;
        this.maxAttempt  		= maxAttempt;
    	this.photoNumber 		= photoNumber;
        this.question	 		= question;
        this.time 	 			= time;
        this.questionOwnerID = questionOwnerID;
        this.age             = age;
        this.gender          = gender;
        this.duration        = duration;
        this.username        = username;
        this.successPercent  = successPercent;
        this.questionID		 = questionID;
        this.bgColor         = bgColor;
        this.fontStyleOption = fontStyleOption;
        this.city            = city;
        this.stateCode       = stateCode;
        this.countryCode     = countryCode;
        this.zip             = zip;
        this.county          = county;
        this.popularityIndex = popularityIndex;
        this.genderPopularityIndex= genderPopularityIndex;
        this.uniqueUserCount = uniqueUserCount;
        // isOpen, totalAttempt and totalSuccess come last in the parameter list but are assigned
        // here with the plain attributes. The order of assignment has no effect, since no
        // assignment reads another field.
        this.isOpen          = isOpen;
        this.totalAttempt    = totalAttempt;
        this.totalSuccess    = totalSuccess;
        				
		// The twelve location timestamps are assigned in the order they arrive as parameters, from
		// the deepest location level to country alone, each plain key followed by its gender
		// counterpart.
		this.countryStateCountyCityTimestamp = countryStateCountyCityTimestamp;
		this.genderCountryStateCountyCityTimestamp = genderCountryStateCountyCityTimestamp;
		this.countryStateCountyTimestamp = countryStateCountyTimestamp;
		this.genderCountryStateCountyTimestamp = genderCountryStateCountyTimestamp;
		this.countryStateCityTimestamp = countryStateCityTimestamp;
		this.genderCountryStateCityTimestamp = genderCountryStateCityTimestamp;
		this.countryStateTimestamp = countryStateTimestamp;
		this.genderCountryStateTimestamp = genderCountryStateTimestamp;
		this.countryCityTimestamp = countryCityTimestamp;
		this.genderCountryCityTimestamp = genderCountryCityTimestamp;
		this.countryTimestamp = countryTimestamp;
		this.genderCountryTimestamp = genderCountryTimestamp;
		
		this.ownerIDTimestamp = ownerIDTimestamp;
		this.genderOwnerIDTimestamp = genderOwnerIDTimestamp;
    }

    /*
     * Getters
     */ 
    public String getAge() {
    	return age;
    }
    
    public String getAnswer() {
    	return answer;
    }
	
	public String getBgColor() {
		return bgColor;
	}

	public String getCity() {
		return city;
	}

	public String getCountryCityTimestamp() {
		return countryCityTimestamp;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public String getCountryStateCityTimestamp() {
		return countryStateCityTimestamp;
	}

	public String getCountryStateCountyCityTimestamp() {
		return countryStateCountyCityTimestamp;
	}

	public String getCountryStateCountyTimestamp() {
		return countryStateCountyTimestamp;
	}

	public String getCountryStateTimestamp() {
		return countryStateTimestamp;
	}

	public String getCountryTimestamp() {
		return countryTimestamp;
	}

	public String getCounty() {
		return county;
	}

	public String getDate() {
		return date;
	}

	public String getDuration() {
		return duration;
	}

	public String getFontStyleOption() {
		return fontStyleOption;
	}

	public String getGender() {
		return gender;
	}

	public String getGenderCountryCityTimestamp() {
		return genderCountryCityTimestamp;
	}

	public String getGenderCountryStateCityTimestamp() {
		return genderCountryStateCityTimestamp;
	}

	public String getGenderCountryStateCountyCityTimestamp() {
		return genderCountryStateCountyCityTimestamp;
	}

	public String getGenderCountryStateCountyTimestamp() {
		return genderCountryStateCountyTimestamp;
	}

	public String getGenderCountryStateTimestamp() {
		return genderCountryStateTimestamp;
	}

	public String getGenderCountryTimestamp() {
		return genderCountryTimestamp;
	}

	
	public String getGenderOwnerIDTimestamp() {
		return genderOwnerIDTimestamp;
	}
	
	public String getGenderPopularityIndex() {
		return genderPopularityIndex;
	}
	
	/**
	 * Named getIsOpen instead of isOpen, so JavaBeans introspection reports the property as
	 * isOpen. Renaming it would change that property name for any code that looks it up
	 * reflectively.
	 */
	public boolean getIsOpen() {
		return isOpen;
	}

	/**
	 * Returns the stored value unchanged; nothing here compares it with totalAttempt, so a limit
	 * holds only where a caller reads both and checks them.
	 */
	public int getMaxAttempt() {
		return maxAttempt;
	}


	public String getOwnerIDTimestamp() {
		return ownerIDTimestamp;
	}

	public int getPhotoNumber() {
		return photoNumber;
	}

	public String getPopularityIndex() {
		return popularityIndex;
	}

	public String getQuestion() {
    	return question;
    }	

	public String getQuestionID() {
		return questionID;
	}

	public String getQuestionOwnerID() {
		return questionOwnerID;
	}

	public String getStateCode() {
		return stateCode;
	}

	/**
	 * Returned as stored text and never recomputed from totalSuccess and totalAttempt. After
	 * setTotalSuccess(\"3\") and setTotalAttempt(\"4\"), this still returns whatever percent was
	 * set earlier rather than 75.
	 */
	public String getSuccessPercent() {
		return successPercent;
	}

	public String getTime() {
		return time;
	}

	public String getTotalAttempt() {
		return totalAttempt;
	}

	public String getTotalSuccess() {
		return totalSuccess;
	}

	public String getUniqueUserCount() {
		return uniqueUserCount;
	}

	public String getUsername() {
		return username;
	}

	public String getZip() {
		return zip;
	}


	/*
     * Setters
     */ 
	public void setAge(String age) { this.age = age; }
    
    public void setAnswer(String answer) {
    	this.answer = answer;
    }

	public void setBgColor(String bgColor) {
		this.bgColor = bgColor;
	}
	
    /**
     * Changes only city; keys such as countryCityTimestamp keep their old values until their own
     * setters are called.
     */
    public void setCity(String city) {
		this.city = city;
	}

	public void setCountryCityTimestamp(String countryCityTimestamp) {
		this.countryCityTimestamp = countryCityTimestamp;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public void setCountryStateCityTimestamp(String countryStateCityTimestamp) {
		this.countryStateCityTimestamp = countryStateCityTimestamp;
	}

	public void setCountryStateCountyCityTimestamp(String countryStateCountyCityTimestamp) {
		this.countryStateCountyCityTimestamp = countryStateCountyCityTimestamp;
	}

	public void setCountryStateCountyTimestamp(String countryStateCountyTimestamp) {
		this.countryStateCountyTimestamp = countryStateCountyTimestamp;
	}

	public void setCountryStateTimestamp(String countryStateTimestamp) {
		this.countryStateTimestamp = countryStateTimestamp;
	}

	public void setCountryTimestamp(String countryTimestamp) {
		this.countryTimestamp = countryTimestamp;
	}

	public void setCounty(String county) {
		this.county = county;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setFontStyleOption(String fontStyleOption) {
		this.fontStyleOption = fontStyleOption;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setGenderCountryCityTimestamp(String genderCountryCityTimestamp) {
		this.genderCountryCityTimestamp = genderCountryCityTimestamp;
	}

	public void setGenderCountryStateCityTimestamp(String genderCountryStateCityTimestamp) {
		this.genderCountryStateCityTimestamp = genderCountryStateCityTimestamp;
	}

	public void setGenderCountryStateCountyCityTimestamp(String genderCountryStateCountyCityTimestamp) {
		this.genderCountryStateCountyCityTimestamp = genderCountryStateCountyCityTimestamp;
	}

	public void setGenderCountryStateCountyTimestamp(String genderCountryStateCountyTimestamp) {
		this.genderCountryStateCountyTimestamp = genderCountryStateCountyTimestamp;
	}

	public void setGenderCountryStateTimestamp(String genderCountryStateTimestamp) {
		this.genderCountryStateTimestamp = genderCountryStateTimestamp;
	}

	public void setGenderCountryTimestamp(String genderCountryTimestamp) {
		this.genderCountryTimestamp = genderCountryTimestamp;
	}

	public void setGenderOwnerIDTimestamp(String genderOwnerIDTimestamp) {
		this.genderOwnerIDTimestamp = genderOwnerIDTimestamp;
	}

	public void setGenderPopularityIndex(String genderPopularityIndex) {
		this.genderPopularityIndex = genderPopularityIndex;
	}

	/**
	 * Pairs with getIsOpen to form the isOpen bean property. The new value replaces the old one
	 * with no check against attempts or owner.
	 */
	public void setIsOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}

	public void setMaxAttempt(int maxAttempt) {
		this.maxAttempt = maxAttempt;
	}

	public void setOwnerIDTimestamp(String ownerIDTimestamp) {
		this.ownerIDTimestamp = ownerIDTimestamp;
	}

	public void setPhotoNumber(int photoNumber) {
		this.photoNumber = photoNumber;
	}

	public void setPopularityIndex(String popularityIndex) {
		this.popularityIndex = popularityIndex;
	}

	public void setQuestion(String question) {
    	this.question = question;
    }

	public void setQuestionID(String questionID) {
		this.questionID = questionID;
	}

	public void setQuestionOwnerID(String questionOwnerID) {
		this.questionOwnerID = questionOwnerID;
	}

	public void setStateCode(String stateCode) {
		this.stateCode = stateCode;
	}

	public void setSuccessPercent(String successPercent) {
		this.successPercent = successPercent;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * Stores the count as text without touching totalSuccess or successPercent, so a caller
	 * updating attempts should set all three together.
	 */
	public void setTotalAttempt(String totalAttempt) {
		this.totalAttempt = totalAttempt;
	}

	public void setTotalSuccess(String totalSuccess) {
		this.totalSuccess = totalSuccess;
	}

	public void setUniqueUserCount(String uniqueUserCount) {
		this.uniqueUserCount = uniqueUserCount;
	}

	public void setUsername(String username) {
		this.username = username;
	}
	/**
	 * Like every other setter, replaces the field directly and returns nothing, so a caller cannot
	 * tell whether the previous value differed.
	 */
	public void setZip(String zip) {
		this.zip = zip;
	}

}
