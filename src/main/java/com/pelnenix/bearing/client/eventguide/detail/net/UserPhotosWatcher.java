package com.pelnenix.bearing.client.eventguide.detail.net;

import com.pelnenix.bearing.client.model.Asset;

import java.util.List;

/**
 * Told when the photos users shared about an entity have been fetched.
 */
public interface UserPhotosWatcher {

    void photosFinishedDownloading(List<Asset> assets);

    void photosFinishedDownloadingWithError(String error);
}
