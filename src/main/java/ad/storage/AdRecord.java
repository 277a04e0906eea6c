package ad.storage;

/**
 * A stored ad event row (ad_detail or ad_failed), as the upload worker sends it.
 */
public interface AdRecord {
}
