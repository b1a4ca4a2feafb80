package cn.dradaria.lorlavio;

/**
 * The name some screens use for DataAccessManager; every report goes through it.
 */
public class Statistics extends DataAccessManager {
}
