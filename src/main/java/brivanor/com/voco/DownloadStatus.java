/*
 * Seven download outcomes and states, with UnKnown first at ordinal zero.
 */
package brivanor.com.voco;

public enum DownloadStatus {
    UnKnown,Success, Failed,Downloading,OldCall,ContentTypeTxt,NoPermission
}
