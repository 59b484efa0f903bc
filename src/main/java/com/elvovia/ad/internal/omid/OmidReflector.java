/*
 * Looks up the OMID library's classes, enum constants and public methods by reflection once, when
 * this class is loaded, and caches them in static fields. The static initializer does every lookup
 * inside one try block and assigns the results to the static fields only at the end. If any lookup
 * fails, available becomes false and every class, constant and method field is left null. Callers
 * go through invokeMethod, which turns a null Method, a null return class or any invocation
 * exception into an error HttpResult instead of throwing. The three wrappers at the end pass a
 * cached Method, its expected return type and, for instance methods, the OMID object they act on.
 */
package com.elvovia.ad.internal.omid;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvovia.ad.internal.AdError;
import com.elvovia.ad.internal.ErrorCode;
import com.elvovia.ad.internal.exception.DetailedErrorException;
import com.elvovia.ad.internal.util.HttpResult;

import java.lang.reflect.Method;
import java.net.URL;
import java.util.List;

public class OmidReflector {

    // class definitions
    @Nullable public static Class<?> omidClass;
    /**
     * These class handles are null whenever available is false; they also serve as parameter types
     * for later getMethod lookups, e.g. partnerClass in the createNativeAdSessionContext
     * signature.
     */
    @Nullable public static Class<?> partnerClass;
    @Nullable public static Class<?> verificationScriptResourceClass;

    @Nullable public static Class<?> adSessionContextClass;
    @Nullable public static Class<?> adSessionConfigurationClass;

    @Nullable public static Class<?> adSessionClass;
    @Nullable public static Class<?> adEventsClass;
    @Nullable public static Class<?> mediaEventsClass;

    // parameter definitions
    @Nullable public static Class<?> creativeTypeClass;
    /**
     * Enum classes of OMID parameter types; findEnumConstant reads their constants, and getMethod
     * uses them to match signatures such as playerStateChange(PlayerState).
     */
    @Nullable public static Class<?> impressionTypeClass;
    @Nullable public static Class<?> ownerClass;
    @Nullable public static Class<?> friendlyObstructionPurposeClass;
    @Nullable public static Class<?> playerStateClass;
    @Nullable public static Class<?> interactionTypeClass;

    // parameter constants
    @Nullable public static Object nativeDisplayCreativeType;
    /**
     * Constants are found by comparing toString() with fixed names, and are held and passed to the
     * reflected methods as plain Objects rather than typed enums.
     */
    @Nullable public static Object videoCreativeType;
    @Nullable public static Object onePixelImpressionType;
    @Nullable public static Object viewableImpressionType;
    @Nullable public static Object otherImpressionType;
    @Nullable public static Object noneOwner;
    @Nullable public static Object nativeOwner;
    @Nullable public static Object videoControlsPurpose;
    @Nullable public static Object closeAdPurpose;
    @Nullable public static Object notVisiblePurpose;
    @Nullable public static Object otherPurpose;
    @Nullable public static Object collapsedPlayerState;
    @Nullable public static Object expandedPlayerState;
    @Nullable public static Object clickInteractionType;

    /**
     * Cached public Method handles. A static factory such as createAdSessionConfiguration is
     * invoked with a null target, while instance methods such as addFriendlyObstruction and
     * playerStateChange take the OMID object they act on as the target.
     */
    @Nullable public static Method getVersionMethod;
    @Nullable public static Method activateMethod;
    @Nullable public static Method createPartnerMethod;
    @Nullable public static Method createVerificationScriptResourceWithParametersMethod;
    @Nullable public static Method createVerificationScriptResourceWithoutParametersMethod;

    @Nullable public static Method createNativeAdSessionContextMethod;

    @Nullable public static Method createAdSessionConfigurationMethod;
    @Nullable public static Method createAdSessionMethod;
    @Nullable public static Method createAdEventsMethod;
    @Nullable public static Method createMediaEventsMethod;

    @Nullable public static Method registerAdViewMethod;
    @Nullable public static Method addFriendlyObstructionMethod;
    @Nullable public static Method startAdSessionMethod;
    @Nullable public static Method finishAdSessionMethod;

    @Nullable public static Method loadedMethod;
    @Nullable public static Method impressionOccurredMethod;

    @Nullable public static Method startMediaMethod;
    @Nullable public static Method firstQuartileMethod;
    @Nullable public static Method midpointMethod;
    @Nullable public static Method thirdQuartileMethod;
    @Nullable public static Method completeMethod;
    @Nullable public static Method pauseMethod;
    @Nullable public static Method resumeMethod;
    @Nullable public static Method bufferStartMethod;
    @Nullable public static Method bufferFinishMethod;
    @Nullable public static Method volumeChangeMethod;
    @Nullable public static Method playerStateChangeMethod;
    @Nullable public static Method adUserInteractionMethod;

    /**
     * True only when every lookup in the static initializer succeeded; when false, every Method
     * field is null, so every wrapper below returns an OMID_METHOD_NOT_FOUND error. Being final,
     * it is written exactly once, at the end of the static block.
     */
    public static final boolean available;

    /**
     * Find an Enum constant whose string form matches the provided name in a specified class.
     *
     * @param cls The class where we want to find the Enum constant.
     * @param name The name of the Enum constant
     * @return The Enum constant
     * @throws DetailedErrorException The enum constant with the specified name is not found.
     */
    @NonNull
    public static Object findEnumConstant(@NonNull Class<?> cls, @NonNull String name)
            throws DetailedErrorException {
        // cls must be an enum type: getEnumConstants returns null for other classes, and this loop
        // would then throw NullPointerException. Matching uses toString(), not name(), so the
        // result depends on how each constant renders itself; if two constants render the same
        // string, the first in declaration order is returned.
        for (Object e : cls.getEnumConstants()) {
            if (e.toString().equals(name)) {
                return e;
            }
        }
        // Reached when no constant matched. Inside the static initializer this exception is caught
        // like any other lookup failure and makes available false.
        throw new DetailedErrorException(ErrorCode.OMID_ENUM_UNKNOWN_VALUE, name);
    }

    static {
        // Everything is first gathered in locals, so the final field available is assigned exactly
        // once and the public fields are published all-or-nothing after the try/catch.
        boolean tempAvailable = false;
        Class<?> tempOmidClass = null;
        Class<?> tempPartnerClass = null;
        Class<?> tempVerificationScriptResourceClass = null;
        Class<?> tempAdSessionContextClass = null;
        Class<?> tempAdSessionConfigurationClass = null;
        Class<?> tempAdSessionClass = null;
        Class<?> tempAdEventsClass = null;
        Class<?> tempMediaEventsClass = null;
        Class<?> tempCreativeTypeClass = null;
        Class<?> tempImpressionTypeClass = null;
        Class<?> tempOwnerClass = null;
        Class<?> tempFriendlyObstructionPurposeClass = null;
        Class<?> tempPlayerStateClass = null;
        Class<?> tempInteractionTypeClass = null;
        Object tempNativeDisplayCreativeType = null;
        Object tempVideoCreativeType = null;
        Object tempOnePixelImpressionType = null;
        Object tempViewableImpressionType = null;
        Object tempOtherImpressionType = null;
        Object tempNoneOwner = null;
        Object tempNativeOwner = null;
        Object tempVideoControlsPurpose = null;
        Object tempCloseAdPurpose = null;
        Object tempNotVisiblePurpose = null;
        Object tempOtherPurpose = null;
        Object tempCollapsedPlayerState = null;
        Object tempExpandedPlayerState = null;
        Object tempClickInteractionType = null;
        Method tempGetVersionMethod = null;
        Method tempActivateMethod = null;
        Method tempCreatePartnerMethod = null;
        Method tempCreateVerificationScriptResourceWithParametersMethod = null;
        Method tempCreateVerificationScriptResourceWithoutParametersMethod = null;
        Method tempCreateNativeAdSessionContextMethod = null;
        Method tempCreateAdSessionConfigurationMethod = null;
        Method tempCreateAdSessionMethod = null;
        Method tempCreateAdEventsMethod = null;
        Method tempCreateMediaEventsMethod = null;
        Method tempRegisterAdViewMethod = null;
        Method tempAddFriendlyObstructionMethod = null;
        Method tempStartAdSessionMethod = null;
        Method tempFinishAdSessionMethod = null;
        Method tempLoadedMethod = null;
        Method tempImpressionOccurredMethod = null;
        Method tempStartMediaMethod = null;
        Method tempFirstQuartileMethod = null;
        Method tempMidpointMethod = null;
        Method tempThirdQuartileMethod = null;
        Method tempCompleteMethod = null;
        Method tempPauseMethod = null;
        Method tempResumeMethod = null;
        Method tempBufferStartMethod = null;
        Method tempBufferFinishMethod = null;
        Method tempVolumeChangeMethod = null;
        Method tempPlayerStateChangeMethod = null;
        Method tempAdUserInteractionMethod = null;

        try {
            // Set before the lookups succeed; any exception from a later step jumps to the catch
            // block, which resets it to false.
            tempAvailable = true;
            // When the library is not on the classpath, Class.forName throws
            // ClassNotFoundException here and none of the lookups below run.
            tempOmidClass = Class.forName("com.iab.omid.library.linecorp1.Omid");
            tempPartnerClass = Class.forName("com.iab.omid.library.linecorp1.adsession.Partner");
            tempVerificationScriptResourceClass =
                    Class.forName("com.iab.omid.library.linecorp1.adsession.VerificationScriptResource");
            tempAdSessionContextClass =
                    Class.forName("com.iab.omid.library.linecorp1.adsession.AdSessionContext");
            tempAdSessionConfigurationClass =
                    Class.forName("com.iab.omid.library.linecorp1.adsession.AdSessionConfiguration");
            tempAdSessionClass = Class.forName("com.iab.omid.library.linecorp1.adsession.AdSession");
            tempAdEventsClass = Class.forName("com.iab.omid.library.linecorp1.adsession.AdEvents");
            tempMediaEventsClass =
                    Class.forName("com.iab.omid.library.linecorp1.adsession.media.MediaEvents");
            tempCreativeTypeClass = Class.forName("com.iab.omid.library.linecorp1.adsession.CreativeType");
            tempImpressionTypeClass =
                    Class.forName("com.iab.omid.library.linecorp1.adsession.ImpressionType");
            tempOwnerClass = Class.forName("com.iab.omid.library.linecorp1.adsession.Owner");
            tempFriendlyObstructionPurposeClass =
                    Class.forName("com.iab.omid.library.linecorp1.adsession.FriendlyObstructionPurpose");
            tempPlayerStateClass =
                    Class.forName("com.iab.omid.library.linecorp1.adsession.media.PlayerState");
            tempInteractionTypeClass =
                    Class.forName("com.iab.omid.library.linecorp1.adsession.media.InteractionType");
            // Enum constants can only be resolved after their classes have loaded above. Each name
            // must equal the constant's toString() exactly, including case, e.g. "VIDEO_CONTROLS"
            // for one class and "nativeDisplay" for another.
            tempNativeDisplayCreativeType =
                    findEnumConstant(tempCreativeTypeClass, "nativeDisplay");
            tempVideoCreativeType = findEnumConstant(tempCreativeTypeClass, "video");
            tempOnePixelImpressionType = findEnumConstant(tempImpressionTypeClass, "onePixel");
            tempViewableImpressionType = findEnumConstant(tempImpressionTypeClass, "viewable");
            tempOtherImpressionType = findEnumConstant(tempImpressionTypeClass, "other");
            tempNoneOwner = findEnumConstant(tempOwnerClass, "none");
            tempNativeOwner = findEnumConstant(tempOwnerClass, "native");
            tempVideoControlsPurpose =
                    findEnumConstant(tempFriendlyObstructionPurposeClass, "VIDEO_CONTROLS");
            tempCloseAdPurpose =
                    findEnumConstant(tempFriendlyObstructionPurposeClass, "CLOSE_AD");
            tempNotVisiblePurpose =
                    findEnumConstant(tempFriendlyObstructionPurposeClass, "NOT_VISIBLE");
            tempOtherPurpose =
                    findEnumConstant(tempFriendlyObstructionPurposeClass, "OTHER");
            tempCollapsedPlayerState = findEnumConstant(tempPlayerStateClass, "collapsed");
            tempExpandedPlayerState = findEnumConstant(tempPlayerStateClass, "expanded");
            tempClickInteractionType = findEnumConstant(tempInteractionTypeClass, "click");
            // getMethod finds only public methods, including inherited ones, and needs the exact
            // declared parameter types. A missing or differently typed method throws
            // NoSuchMethodException and disables everything.
            tempGetVersionMethod = tempOmidClass.getMethod("getVersion");
            tempActivateMethod = tempOmidClass.getMethod("activate", Context.class);
            tempCreatePartnerMethod =
                    tempPartnerClass.getMethod("createPartner", String.class, String.class);
            tempCreateVerificationScriptResourceWithParametersMethod =
                    tempVerificationScriptResourceClass.getMethod(
                            "createVerificationScriptResourceWithParameters",
                            String.class,
                            URL.class,
                            String.class);
            tempCreateVerificationScriptResourceWithoutParametersMethod =
                    tempVerificationScriptResourceClass.getMethod(
                            "createVerificationScriptResourceWithoutParameters", URL.class);
            // Parameter types are matched exactly: the third must be declared as List, not a
            // subtype. The first uses the Partner class loaded above, which is why all class
            // lookups come before the method lookups.
            tempCreateNativeAdSessionContextMethod =
                    tempAdSessionContextClass.getMethod(
                            "createNativeAdSessionContext",
                            tempPartnerClass,
                            String.class,
                            List.class,
                            String.class,
                            String.class);
            // Both owner parameters use the Owner class, and the last must be the primitive
            // boolean.class, since Boolean.class would not match. invokeMethod later passes a
            // boxed Boolean, which Method.invoke unboxes.
            tempCreateAdSessionConfigurationMethod =
                    tempAdSessionConfigurationClass.getMethod(
                            "createAdSessionConfiguration",
                            tempCreativeTypeClass,
                            tempImpressionTypeClass,
                            tempOwnerClass,
                            tempOwnerClass,
                            boolean.class);
            // Takes the configuration and context classes as parameter types, so both must already
            // be loaded; here the results of the two factory methods above are combined into one
            // session.
            tempCreateAdSessionMethod =
                    tempAdSessionClass.getMethod(
                            "createAdSession", tempAdSessionConfigurationClass, tempAdSessionContextClass);
            tempCreateAdEventsMethod = tempAdEventsClass.getMethod("createAdEvents", tempAdSessionClass);
            tempCreateMediaEventsMethod =
                    tempMediaEventsClass.getMethod("createMediaEvents", tempAdSessionClass);
            tempRegisterAdViewMethod = tempAdSessionClass.getMethod("registerAdView", View.class);
            tempAddFriendlyObstructionMethod =
                    tempAdSessionClass.getMethod(
                            "addFriendlyObstruction", View.class, tempFriendlyObstructionPurposeClass, String.class);
            // These take no arguments, unlike the start method looked up on the media events class
            // below, which takes two floats.
            tempStartAdSessionMethod = tempAdSessionClass.getMethod("start");
            tempFinishAdSessionMethod = tempAdSessionClass.getMethod("finish");
            tempLoadedMethod = tempAdEventsClass.getMethod("loaded");
            tempImpressionOccurredMethod = tempAdEventsClass.getMethod("impressionOccurred");
            // Two primitive floats: callers of invokeMethod must pass values that unbox to float,
            // such as Float objects. A Double would be rejected by Method.invoke and reported as
            // an invocation exception.
            tempStartMediaMethod =
                    tempMediaEventsClass.getMethod("start", float.class, float.class);
            tempFirstQuartileMethod = tempMediaEventsClass.getMethod("firstQuartile");
            tempMidpointMethod = tempMediaEventsClass.getMethod("midpoint");
            tempThirdQuartileMethod = tempMediaEventsClass.getMethod("thirdQuartile");
            tempCompleteMethod = tempMediaEventsClass.getMethod("complete");
            tempPauseMethod = tempMediaEventsClass.getMethod("pause");
            tempResumeMethod = tempMediaEventsClass.getMethod("resume");
            tempBufferStartMethod = tempMediaEventsClass.getMethod("bufferStart");
            tempBufferFinishMethod = tempMediaEventsClass.getMethod("bufferFinish");
            // only checked for presence; the method itself is not kept
            tempMediaEventsClass.getMethod("skipped");
            tempVolumeChangeMethod = tempMediaEventsClass.getMethod("volumeChange", float.class);
            tempPlayerStateChangeMethod =
                    tempMediaEventsClass.getMethod("playerStateChange", tempPlayerStateClass);
            tempAdUserInteractionMethod =
                    tempMediaEventsClass.getMethod("adUserInteraction", tempInteractionTypeClass);
        } catch (Exception e) {
            // Every local is reset, including those already found, so values from a partial lookup
            // never reach the public fields.
            tempAvailable = false;
            tempOmidClass = null;
            tempPartnerClass = null;
            tempVerificationScriptResourceClass = null;
            tempAdSessionContextClass = null;
            tempAdSessionConfigurationClass = null;
            tempAdSessionClass = null;
            tempAdEventsClass = null;
            tempMediaEventsClass = null;
            tempCreativeTypeClass = null;
            tempImpressionTypeClass = null;
            tempOwnerClass = null;
            tempFriendlyObstructionPurposeClass = null;
            tempPlayerStateClass = null;
            tempInteractionTypeClass = null;
            tempNativeDisplayCreativeType = null;
            tempVideoCreativeType = null;
            tempOnePixelImpressionType = null;
            tempViewableImpressionType = null;
            tempOtherImpressionType = null;
            tempNoneOwner = null;
            tempNativeOwner = null;
            tempVideoControlsPurpose = null;
            tempCloseAdPurpose = null;
            tempNotVisiblePurpose = null;
            tempOtherPurpose = null;
            tempCollapsedPlayerState = null;
            tempExpandedPlayerState = null;
            tempClickInteractionType = null;
            tempGetVersionMethod = null;
            tempActivateMethod = null;
            tempCreatePartnerMethod = null;
            tempCreateVerificationScriptResourceWithParametersMethod = null;
            tempCreateVerificationScriptResourceWithoutParametersMethod = null;
            tempCreateNativeAdSessionContextMethod = null;
            tempCreateAdSessionConfigurationMethod = null;
            tempCreateAdSessionMethod = null;
            tempCreateAdEventsMethod = null;
            tempCreateMediaEventsMethod = null;
            tempRegisterAdViewMethod = null;
            tempAddFriendlyObstructionMethod = null;
            tempStartAdSessionMethod = null;
            tempFinishAdSessionMethod = null;
            tempLoadedMethod = null;
            tempImpressionOccurredMethod = null;
            tempStartMediaMethod = null;
            tempFirstQuartileMethod = null;
            tempMidpointMethod = null;
            tempThirdQuartileMethod = null;
            tempCompleteMethod = null;
            tempPauseMethod = null;
            tempResumeMethod = null;
            tempBufferStartMethod = null;
            tempBufferFinishMethod = null;
            tempVolumeChangeMethod = null;
            tempPlayerStateChangeMethod = null;
            tempAdUserInteractionMethod = null;
        }
        // Each static field is assigned exactly once here, with either all the values found or all
        // nulls.
        available = tempAvailable;
        omidClass = tempOmidClass;
        partnerClass = tempPartnerClass;
        verificationScriptResourceClass = tempVerificationScriptResourceClass;
        adSessionContextClass = tempAdSessionContextClass;
        adSessionConfigurationClass = tempAdSessionConfigurationClass;
        adSessionClass = tempAdSessionClass;
        adEventsClass = tempAdEventsClass;
        mediaEventsClass = tempMediaEventsClass;
        creativeTypeClass = tempCreativeTypeClass;
        impressionTypeClass = tempImpressionTypeClass;
        ownerClass = tempOwnerClass;
        friendlyObstructionPurposeClass = tempFriendlyObstructionPurposeClass;
        playerStateClass = tempPlayerStateClass;
        interactionTypeClass = tempInteractionTypeClass;
        nativeDisplayCreativeType = tempNativeDisplayCreativeType;
        videoCreativeType = tempVideoCreativeType;
        onePixelImpressionType = tempOnePixelImpressionType;
        viewableImpressionType = tempViewableImpressionType;
        otherImpressionType = tempOtherImpressionType;
        noneOwner = tempNoneOwner;
        nativeOwner = tempNativeOwner;
        videoControlsPurpose = tempVideoControlsPurpose;
        closeAdPurpose = tempCloseAdPurpose;
        notVisiblePurpose = tempNotVisiblePurpose;
        otherPurpose = tempOtherPurpose;
        collapsedPlayerState = tempCollapsedPlayerState;
        expandedPlayerState = tempExpandedPlayerState;
        clickInteractionType = tempClickInteractionType;
        getVersionMethod = tempGetVersionMethod;
        activateMethod = tempActivateMethod;
        createPartnerMethod = tempCreatePartnerMethod;
        createVerificationScriptResourceWithParametersMethod =
                tempCreateVerificationScriptResourceWithParametersMethod;
        createVerificationScriptResourceWithoutParametersMethod =
                tempCreateVerificationScriptResourceWithoutParametersMethod;
        createNativeAdSessionContextMethod = tempCreateNativeAdSessionContextMethod;
        createAdSessionConfigurationMethod = tempCreateAdSessionConfigurationMethod;
        createAdSessionMethod = tempCreateAdSessionMethod;
        createAdEventsMethod = tempCreateAdEventsMethod;
        createMediaEventsMethod = tempCreateMediaEventsMethod;
        registerAdViewMethod = tempRegisterAdViewMethod;
        addFriendlyObstructionMethod = tempAddFriendlyObstructionMethod;
        startAdSessionMethod = tempStartAdSessionMethod;
        finishAdSessionMethod = tempFinishAdSessionMethod;
        loadedMethod = tempLoadedMethod;
        impressionOccurredMethod = tempImpressionOccurredMethod;
        startMediaMethod = tempStartMediaMethod;
        firstQuartileMethod = tempFirstQuartileMethod;
        midpointMethod = tempMidpointMethod;
        thirdQuartileMethod = tempThirdQuartileMethod;
        completeMethod = tempCompleteMethod;
        pauseMethod = tempPauseMethod;
        resumeMethod = tempResumeMethod;
        bufferStartMethod = tempBufferStartMethod;
        bufferFinishMethod = tempBufferFinishMethod;
        volumeChangeMethod = tempVolumeChangeMethod;
        playerStateChangeMethod = tempPlayerStateChangeMethod;
        adUserInteractionMethod = tempAdUserInteractionMethod;
    }

    /**
     * Invokes a cached reflected method and wraps the outcome in an HttpResult instead of
     * throwing. Pass a null obj for static methods; args go straight to Method.invoke, so
     * primitives arrive boxed and are unboxed there. Worked example for a void method: invoke
     * returns null, void.class.cast(null) returns null because Class.cast accepts null for any
     * class, and the result is success(null).
     */
    @NonNull
    public static <T> HttpResult<T> invokeMethod(
            @Nullable Method method,
            @Nullable Class<T> returnClass,
            @Nullable Object obj,
            @Nullable Object... args) {
        // The cached Method fields are null exactly when available is false, and this check
        // reports that case before returnClass is examined.
        if (method == null) {
            return HttpResult.error(new AdError(ErrorCode.OMID_METHOD_NOT_FOUND));
        }

        // Checked second, so when OMID is unavailable, createAdSessionConfiguration reports
        // OMID_METHOD_NOT_FOUND rather than this code, even though its return class is also null.
        if (returnClass == null) {
            return HttpResult.error(new AdError(ErrorCode.OMID_RETURN_TYPE_CLASS_NOT_FOUND));
        }

        // Class.cast throws ClassCastException when the result is not an instance of returnClass;
        // a primitive returnClass other than void would reject any non-null boxed result. That
        // exception, InvocationTargetException from inside the library and
        // IllegalArgumentException from wrong argument types are all reported as
        // OMID_METHOD_INVOCATION_EXCEPTION with the cause attached.
        try {
            Object o = method.invoke(obj, args);
            return HttpResult.success(returnClass.cast(o));
        } catch (Exception e) {
            return HttpResult.error(new AdError(ErrorCode.OMID_METHOD_INVOCATION_EXCEPTION, e));
        }
    }

    /**
     * Calls the static configuration factory with a null target. The enum arguments are meant to
     * be constants such as videoCreativeType or nativeOwner from this class, and the boolean is
     * boxed into the varargs array. The result is typed by adSessionConfigurationClass, which is a
     * Class<?>, hence the wildcard.
     */
    @NonNull
    public static HttpResult<?> createAdSessionConfiguration(
            @NonNull Object creativeType,
            @NonNull Object impressionType,
            @NonNull Object impressionOwner,
            @NonNull Object mediaEventsOwner,
            boolean isolateVerificationScripts) {
        return invokeMethod(
                createAdSessionConfigurationMethod,
                adSessionConfigurationClass,
                null,
                creativeType,
                impressionType,
                impressionOwner,
                mediaEventsOwner,
                isolateVerificationScripts);
    }

    /**
     * Registers a view on an existing ad session, which is the invocation target. purpose should
     * be one of the purpose constants above, and reason may be null because it fills a String
     * parameter. Success carries null because the method is void.
     */
    @NonNull
    public static HttpResult<Void> addFriendlyObstruction(
            @NonNull Object adSession,
            @NonNull View friendlyObstruction,
            @NonNull Object purpose,
            @Nullable String reason) {
        return invokeMethod(
                addFriendlyObstructionMethod,
                void.class,
                adSession,
                friendlyObstruction,
                purpose,
                reason);
    }

    /**
     * Invoked on a media events instance; playerState should be collapsedPlayerState or
     * expandedPlayerState. An argument of another type is rejected by Method.invoke and comes back
     * as an invocation-exception error.
     */
    @NonNull
    public static HttpResult<Void> notifyPlayerStateChange(@NonNull Object mediaEvents, @NonNull Object playerState) {
        return invokeMethod(
                playerStateChangeMethod,
                void.class,
                mediaEvents,
                playerState);
    }
}
