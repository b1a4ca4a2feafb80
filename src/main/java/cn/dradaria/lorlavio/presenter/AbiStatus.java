package cn.dradaria.lorlavio.presenter;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.data.VersionBean;
import cn.dradaria.lorlavio.service.CheckUpdateWorkUtil;

/**
 * How a store version relates to the installed app in 32/64-bit terms, as
 * CheckUpdateWorkUtil.checkUpdateByRule works it out. The names read
 * {UPDATE|SAME|OLD}_{installed bits}_TO_{store bits}_FOR_64: the store version is newer, the same
 * or older than the installed one; NEW_* when nothing is installed; UNKNOWN(_UPDATE) when the
 * store does not say the version's bitness. The warnings apply on the SoCs listed as 64-bit only
 * (AppContext.isCtaPassed()).
 */
public enum AbiStatus {
    UNKNOWN,
    UNKNOWN_UPDATE,
    NEW_64_FOR_64,
    UPDATE_32_to_64_FOR_64,
    SAME_32_TO_64_FOR_64,
    OLD_32_TO_64_FOR_64,
    UPDATE_64_to_64_FOR_64,
    SAME_64_TO_64_FOR_64,
    OLD_64_TO_64_FOR_64,
    NEW_32_FOR_64,
    UPDATE_32_to_32_FOR_64,
    SAME_32_TO_32_FOR_64,
    OLD_32_TO_32_FOR_64,
    UPDATE_64_to_32_FOR_64,
    SAME_64_TO_32_FOR_64,
    OLD_64_TO_32_FOR_64;

    /** The update on offer is a 32-bit build. */
    public static boolean isAbi32UpdateWarning(AbiStatus status) {
        return status == UPDATE_32_to_32_FOR_64 || status == UPDATE_64_to_32_FOR_64;
    }

    /** A 64-bit build is on offer for an installed 32-bit app (newer or of the same version). */
    public static boolean isAbi64UpdateSuggest(AbiStatus status) {
        return status == UPDATE_32_to_64_FOR_64 || status == SAME_32_TO_64_FOR_64;
    }

    /** The app the user has or would get is a 32-bit build, with no update to offer. */
    public static boolean isAbi32Warning(AbiStatus status) {
        return status == NEW_32_FOR_64 || status == SAME_32_TO_32_FOR_64
                || status == OLD_32_TO_32_FOR_64 || status == OLD_32_TO_64_FOR_64;
    }

    public static boolean isUpdate32Warning(AbiStatus status) {
        return isAbi32UpdateWarning(status);
    }

    public static boolean isUpdateWarning(AbiStatus status) {
        return isAbi32UpdateWarning(status);
    }

    public static boolean isUpdate(AbiStatus status) {
        return isAbi32UpdateWarning(status);
    }

    public static boolean isAbi32(AbiStatus status) {
        return isAbi32UpdateWarning(status);
    }

    public static boolean isUpdate64Suggest(AbiStatus status) {
        return isAbi64UpdateSuggest(status);
    }

    public static boolean isUpdateSuggest(AbiStatus status) {
        return isAbi64UpdateSuggest(status);
    }

    public static boolean isSuggest64(AbiStatus status) {
        return isAbi64UpdateSuggest(status);
    }

    public static boolean isAbi64(AbiStatus status) {
        return isAbi64UpdateSuggest(status);
    }

    public static boolean is32Warning(AbiStatus status) {
        return isAbi32Warning(status);
    }

    public static boolean isAbiWarning(AbiStatus status) {
        return isAbi32Warning(status);
    }

    public static boolean isWarningGuide(AbiStatus status) {
        return isAbi32Warning(status);
    }

    /** A downloading package gets the 32-bit tip on a 64-bit-only SoC. */
    public static boolean needsAbiTip(AbiStatus status) {
        return AppContext.getInstance().isCtaPassed()
                && (isAbi32UpdateWarning(status) || isAbi32Warning(status));
    }

    /** The update of this version is held back for the 32-bit warning on a 64-bit-only SoC. */
    public static boolean isAbi32Only(VersionBean version) {
        return version != null && AppContext.getInstance().isCtaPassed()
                && isAbi32UpdateWarning(CheckUpdateWorkUtil.getInstance().checkUpdateByBean(version));
    }

    /**
     * Whether a package of the installed version code still needs the store's build: only on a
     * 64-bit-only SoC, where the store has a 64-bit build of the same version for a 32-bit
     * install. bitType is the store package's bit type.
     */
    public static boolean needUpdate(String packageName, int bitType, int versionCode) {
        return AppContext.getInstance().isCtaPassed()
                && CheckUpdateWorkUtil.getInstance().checkUpdateByRule(packageName, bitType, versionCode)
                        == SAME_32_TO_64_FOR_64;
    }

    /**
     * Whether the store version is an update for the installed version code: a newer version, or
     * the same version as a 64-bit build for a 32-bit install. On a 64-bit-only SoC a version
     * limited to listed device types is not offered.
     */
    public static boolean shouldUpdate(int installedVersionCode, int versionCode, VersionBean version) {
        if (version != null && AppContext.getInstance().isCtaPassed() && version.isSocRestricted()) {
            return false;
        }
        if (installedVersionCode < versionCode) {
            return true;
        }
        return installedVersionCode == versionCode && version != null
                && needUpdate(version.getPackageName(), version.getBitType(), versionCode);
    }

    public static boolean isUpgradable(int installedVersionCode, int versionCode, VersionBean version) {
        return shouldUpdate(installedVersionCode, versionCode, version);
    }
}
