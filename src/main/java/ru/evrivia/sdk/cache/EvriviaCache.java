/*
 * Holds process-wide static state for ad delivery: an index of downloaded media files on disk,
 * keyed by media id and capped in size, plus per-ad-unit maps. The per-unit maps hold the VAST
 * model, player, session start, loading flag, assigned request and postponed request.
 * cacheMediaFile downloads a file into a temporary file and renames it to a name that begins with
 * the media id. It then registers the file through put, which evicts other entries in CacheEntry
 * order while the byte total is above the configured limit. initialize rebuilds the index from
 * those file names, adDelivered clears one ad unit's per-unit entries, and clearCache deletes
 * every file and empties every map. Only models and assignedRequests are synchronized maps, and
 * cacheMediaFile is the only synchronized method.
 */
package ru.evrivia.sdk.cache;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ru.evrivia.sdk.Evrivia;
import ru.evrivia.sdk.ErrorType;
import ru.evrivia.sdk.SdkConstants;
import ru.evrivia.sdk.events.AdEventDispatcher;
import ru.evrivia.sdk.ui.VideoPlayer;
import ru.evrivia.sdk.util.Logger;
import ru.evrivia.sdk.vast.model.MediaFile;
import ru.evrivia.sdk.vast.model.VastAdModel;

public class EvriviaCache {
    /**
     * Java log tag
     */
    private static final String logTag = "EvriviaCache";

    /**
     * Cache of loaded video files. Key is the mediaID
     */
    private static Map<Long, CacheEntry> cacheById;

    /**
     * Keyed by ad unit id; isAdReady reports true only when a model is stored here and its media
     * file id is in cacheById.
     */
    private static Map<String, VastAdModel> models;

    private static Map<String, VideoPlayer> mediaPlayers;

    /**
     * Running byte total of indexed files: put adds each new entry's size and subtracts what pull
     * reports, and clearCache resets it to 0.
     */
    private static long cacheSize;

    /**
     * Epoch milliseconds recorded by startAdSession; getAdSessionLength turns them into whole
     * seconds.
     */
    private static Map<String, Long> adSessionStarts;

    private static Set<String> loadingAdUnits;

    private static Map<String, Long> assignedRequests;

    /**
     * Holds at most one request id per ad unit; postponeAd asserts that nothing was stored before.
     */
    private static Map<String, Long> postponedAds;

    static {
        cacheById = new HashMap<>();
        postponedAds = new HashMap<>();
        models = Collections.synchronizedMap(new HashMap<String, VastAdModel>());
        assignedRequests = Collections.synchronizedMap(new HashMap<String, Long>());
        mediaPlayers = new HashMap<>();
        cacheSize = 0;
        adSessionStarts = new HashMap<>();
        loadingAdUnits = new HashSet<>();
    }

    private EvriviaCache() {
    }

    /**
     * Returns cache directory and creates it if necessary
     *
     * @return cache directory
     */
    private static File getCacheDirectory() {
        // Resolves to filesDir/media_cache; mkdir creates only that last folder, and null is
        // returned when it can't.
        File fileDir = new File(Evrivia.getContext().getFilesDir() + File.separator + "media_cache");
        if (!fileDir.exists() && !fileDir.mkdir()) {
            Logger.e(logTag, "Couldn't create a folder for media cache");
            fileDir = null;
        }

        return fileDir;
    }

    private static String generateFileName(File temporaryFile, MediaFile mediaFile) {
        long start = System.currentTimeMillis();

        // Builds a name such as 42_<seconds>_2500.mp4 for media id 42 and a 2,560,000-byte file
        // (2,560,000 / 1024 = 2500); initialize later reads the id back from the text before the
        // first underscore.
        String fileName = mediaFile.getId() + "_"                                               //mediafileID
                + System.currentTimeMillis() / 1000 + "_"                                       //epoch
                + temporaryFile.length() / 1024 + "." + mediaFile.getExtension();               //size + ext

        Logger.d(logTag, "Generating filename of " + mediaFile.getUrl() + " took "
                + (System.currentTimeMillis() - start) + " ms.");

        return fileName;
    }

    private static void removeAssignedRequest(String adUnitId) {
        assignedRequests.remove(adUnitId);
    }

    /**
     * Clears five per-unit entries; the loading flag and the cached media file are left untouched.
     */
    public static void adDelivered(String adUnitId) {
        Logger.v(logTag, "entered adDelivered for adUnit: " + adUnitId);

        postponedAds.remove(adUnitId);
        removeMediaPlayer(adUnitId);
        adSessionStarts.remove(adUnitId);
        releaseModel(adUnitId);
        removeAssignedRequest(adUnitId);
    }

    public static void adLoadingStarted(String adUnitId) {
        loadingAdUnits.add(adUnitId);
    }

    public static void adLoadingStopped(String adUnitId) {
        loadingAdUnits.remove(adUnitId);
    }

    public static void addMediaPlayer(String adUnitId, VideoPlayer videoView) {
        mediaPlayers.put(adUnitId, videoView);
    }

    public static void assignRequest(String adUnitId, Long requestId) {
        assignedRequests.put(adUnitId, requestId);
    }

    /**
     * Downloads and cache video file
     *
     * @return cached video file
     */
    public synchronized static CacheEntry cacheMediaFile(MediaFile mediaFile, long timeElapsed,
                                                         final AdEventDispatcher dispatcher) throws SocketTimeoutException {
        // Because the method is synchronized on the class, downloads run one at a time. A cached
        // id returns its existing entry without any network use. Failures other than a socket
        // timeout are reported to the dispatcher and return null.
        Logger.i(logTag, "Going to cache: " + mediaFile.getUrl());
        CacheEntry resultCacheEntry = get(mediaFile.getId());
        if (resultCacheEntry != null) {
            Logger.i(logTag, "File found in a cache. No sense to reload it.");
        } else {
            DataInputStream dataInput = null;
            FileOutputStream fileOutputStream = null;
            try {
                URL url = new URL(mediaFile.getUrl());
                HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();
                httpConnection.setConnectTimeout(SdkConstants.CONNECT_TIMEOUT);
                httpConnection.setReadTimeout(Evrivia.getMediaDownloadTimeout());

                // A non-200 reply sends an error and leaves resultCacheEntry null; no file is
                // written.
                if (httpConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    String errMessage = "Couldn't load creative file. Bad response: " + httpConnection.getResponseCode();
                    Logger.e(logTag, errMessage);
                    dispatcher.sendError(ErrorType.ERROR_MEDIA_OPEN_OR_READ, errMessage);
                    httpConnection.disconnect();
                } else {
                    dataInput = new DataInputStream(httpConnection.getInputStream());
                    byte fileBuffer[] = new byte[2048];
                    // Expected download size used only for progress messages. For example, bitrate
                    // 800 and timeElapsed 30 give 800 * 30 * 1024 / 8 = 3,072,000, so a message is
                    // sent roughly every 307,200 bytes. With timeElapsed 0 the divisor is 0, the
                    // ratio becomes Infinity, and every read sends a message.
                    long realBitrate = mediaFile.getBitrate().intValue() * timeElapsed * 1024 / 8;
                    long bitsLoaded;
                    int bytesLoaded;

                    // If the folder can't be created this is null, and the listFiles call below
                    // throws; the exception lands in the generic catch and is reported as
                    // ERROR_UNKNOWN.
                    File cacheDirectory = getCacheDirectory();
                    File[] cachedFiles = cacheDirectory.listFiles();
                    // Only this method creates tmpMedia files, and since it is synchronized no
                    // other call is writing one, so any such file is left over from an earlier
                    // download.
                    for (File file : cachedFiles) {
                        if (file.getName().startsWith("tmpMedia")) {
                            Logger.d(logTag, "Found a result of previous download file: "
                                    + file.getName() + " Going to delete... ");

                            if (!file.delete()) {
                                Logger.e(logTag, "Couldn't delete a result of previous download: " + file.getName());
                            } else {
                                Logger.d(logTag, "File deleted.");
                            }
                        }
                    }

                    // The temporary name has no underscore, so a leftover found at startup is
                    // deleted by initialize rather than indexed.
                    File temporaryFile = new File(cacheDirectory, "tmpMedia." + mediaFile.getId()
                            + "." + System.currentTimeMillis() / 1000 + ".mp4");
                    fileOutputStream = new FileOutputStream(temporaryFile);
                    int progressCount = 1;
                    double currentPart = 0;
                    bitsLoaded = 0;
                    // bitsLoaded counts bytes and is reset after each step past 10%, so each
                    // message marks about one more tenth; if the file is larger than realBitrate,
                    // the reported percentage can go past 100.
                    while ((bytesLoaded = dataInput.read(fileBuffer)) > 0) {
                        fileOutputStream.write(fileBuffer, 0, bytesLoaded);
                        bitsLoaded += bytesLoaded;
                        currentPart = bitsLoaded * 1.0 / realBitrate * 100;
                        if (currentPart > 10.0) {
                            bitsLoaded = 0;
                            dispatcher.sendMessage("Evrivia media loading progress: " + 10 * progressCount + "%");
                            progressCount++;
                        }
                    }

                    String finalFilename = generateFileName(temporaryFile, mediaFile);
                    boolean renamingResult = false;
                    if (finalFilename != null) {
                        renamingResult = temporaryFile.renameTo(new File(cacheDirectory, finalFilename));
                    }
                    if (finalFilename == null || !renamingResult) {
                        Logger.e(logTag, "Couldn't rename temporary media file to " + finalFilename);
                        dispatcher.sendError(ErrorType.ERROR_MEDIA_OPEN_OR_READ, "Couldn't rename temporary media file");
                    } else {
                        Long mediaID = mediaFile.getId();
                        File cachedFile = new File(cacheDirectory, finalFilename);
                        // The entry is registered only if the renamed file is found, and put may
                        // evict other entries to make room for it.
                        if (cachedFile.exists()) {
                            resultCacheEntry = new CacheEntry(cachedFile, mediaID);
                            put(mediaID, resultCacheEntry);
                        } else {
                            Logger.e(logTag, "Couldn't find renamed media file " + finalFilename);
                            dispatcher.sendError(ErrorType.ERROR_MEDIA_OPEN_OR_READ, "Couldn't find saved downloaded media file");
                        }
                    }
                }
            } catch (SocketTimeoutException ce) {
                throw ce;
            } catch (IOException e) {
                dispatcher.sendError(ErrorType.ERROR_MEDIA_OPEN_OR_READ, "Exception occurred while downloading and caching media file");
                Logger.e(logTag, "Exception occurred while downloading and caching media file", e);
            } catch (Exception e) {
                dispatcher.sendError(ErrorType.ERROR_UNKNOWN, "Exception occurred while downloading and caching media file");
                Logger.e(logTag, "Unexpected exception occurred while downloading and caching media file", e);
            } finally {
                // A temporary file left by a failed download stays on disk until the next download
                // or initialize removes it.
                try {
                    if (dataInput != null) {
                        dataInput.close();
                    }
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                } catch (IOException e) {
                    Logger.e(logTag, "Couldn't close stream: " + e.getMessage(), e);
                }
            }
        }

        return resultCacheEntry;
    }

    /**
     * Clear media cache
     *
     * @return Status message
     */
    public static String clearCache() {
        // Even if some files can't be deleted, the index, the size counter and every per-unit map
        // are emptied; when the directory is null, all in-memory state is kept.
        Logger.i(logTag, "Cache cleaning initiated...");

        String statusMessage;
        File cacheDirectory = getCacheDirectory();
        if (cacheDirectory != null) {
            File[] cachedFiles = cacheDirectory.listFiles();

            int successfulCount = 0;
            int failCount = 0;
            if (cachedFiles != null) {
                for (File file : cachedFiles) {
                    boolean deletionResult = file.delete();
                    if (deletionResult) {
                        successfulCount++;
                    } else {
                        failCount++;
                    }
                    Logger.d(logTag, "Deleting " + file.getName() + " " + (deletionResult ? "SUCCESS" : "FAIL"));
                }
            }

            cacheById.clear();
            cacheSize = 0;
            postponedAds.clear();
            loadingAdUnits.clear();
            models.clear();
            adSessionStarts.clear();
            assignedRequests.clear();
            mediaPlayers.clear();
            statusMessage = "Cache was cleaned. " + successfulCount +
                    " files have been deleted. " + failCount + " files were unable to delete.";
            Logger.i(logTag, statusMessage);
        } else {
            statusMessage = "Cache directory doesn't exist";
        }

        return statusMessage;
    }

    public static boolean contains(Long id) {
        return cacheById.containsKey(id);
    }

    public static CacheEntry get(Long id) {
        return cacheById.get(id);
    }

    public static long getAdSessionLength(String adUnitId) {
        long timeElapsed;
        if (!adSessionStarts.containsKey(adUnitId)) {
            timeElapsed = 0;
        } else {
            // Integer division truncates, so a session started 12,500 ms ago reports 12; an ad
            // unit with no session reports 0.
            timeElapsed = (System.currentTimeMillis() - adSessionStarts.get(adUnitId)) / 1000;
        }

        return timeElapsed;
    }

    public static Long getAssignedRequest(String adUnitId) {
        return assignedRequests.get(adUnitId);
    }

    public static VideoPlayer getMediaPlayer(String adUnitId) {
        return mediaPlayers.get(adUnitId);
    }

    public static Long getPostponedAd(String adUnitId) {
        return postponedAds.get(adUnitId);
    }

    public static boolean hasAdSession(String adUnitId) {
        return adSessionStarts.containsKey(adUnitId);
    }

    public static boolean hasMediaFile(VastAdModel vastAdModel) {
        return cacheById.containsKey(vastAdModel.getMediaFileId());
    }

    /**
     * Initializes media cache
     */
    public static void initialize() throws IOException {
        long startTime = System.currentTimeMillis();
        // The forced path only wipes the cache; it does not index anything and does not throw when
        // the directory is missing.
        if (Evrivia.isForceCacheClean()) {
            Logger.i(logTag, "Cache cleaning forced...");
            clearCache();
        } else {
            Logger.v(logTag, "Cache initialized. Loading pre-cashed videos...");
            File directory = getCacheDirectory();
            if (directory == null) {
                throw new IOException("Couldn't create cache directory");
            }
            File[] cachedFiles = directory.listFiles();
            if (cachedFiles != null) {
                String fileName;
                for (File file : cachedFiles) {
                    fileName = file.getName();
                    // Files without an underscore, including leftover tmpMedia files, are deleted
                    // rather than indexed.
                    if (!fileName.contains("_")) {
                        Logger.w(logTag, "Invalid fileName: " + file.getName() + " Trying to delete... " + file.delete());
                    } else {
                        String mediaIdStr = fileName.substring(0, fileName.indexOf("_"));
                        Logger.d(logTag, "Caching file: " + file.getName());
                        // Long.valueOf throws NumberFormatException out of initialize when the
                        // text before the first underscore is not a number.
                        Long mediaID = Long.valueOf(mediaIdStr);
                        CacheEntry cacheEntry = new CacheEntry(file, mediaID);
                        // Going through put applies the size limit during startup too, so files
                        // beyond the cap are deleted from disk while the index is rebuilt.
                        put(mediaID, cacheEntry);
                    }
                }
            }

            long initializationDuration = System.currentTimeMillis() - startTime;
            Logger.i(logTag, "Cache initialization done. " + cacheById.size() + " videos loaded." + " It took " + initializationDuration + " ms.");
        }
    }

    public static boolean isAdLoading(String adUnitId) {
        return loadingAdUnits.contains(adUnitId);
    }

    public static boolean isAdReady(String adUnitId) {
        VastAdModel vastAdModel;
        boolean adIsReadyFlag;
        if (models.containsKey(adUnitId)) {
            vastAdModel = models.get(adUnitId);
            adIsReadyFlag = hasMediaFile(vastAdModel);
        } else {
            adIsReadyFlag = false;
        }
        return adIsReadyFlag;
    }

    public static boolean isAnyAdLoading() {
        return loadingAdUnits.size() > 0;
    }

    public static void postponeAd(String adUnitId, Long requestId) {
        Long postponed = postponedAds.put(adUnitId, requestId);
        // The assert runs only when assertions are enabled; otherwise a second call replaces the
        // earlier request id without complaint.
        assert postponed == null;
    }

    /**
     * Pulls cached video file out of cache
     */
    public static long pull(CacheEntry cacheEntry) {
        long oldFileSize = 0;
        // The size is returned only when the entry was indexed and its file was deleted. Otherwise
        // the result is 0 and put subtracts nothing, even though the entry may already have left
        // the index.
        if (cacheById.remove(cacheEntry.getMediaId()) != null) {
            if (cacheEntry.getFile().delete()) {
                oldFileSize = cacheEntry.getFileSize();
            }
        }

        return oldFileSize;
    }

    /**
     * Caches video file and removes cached entries while the configured cache size is exceeded
     */
    public static void put(Long id, CacheEntry cacheEntry) {
        // The new entry is not in cacheById yet, so eviction never picks it. Entries are removed
        // in CacheEntry's natural sort order until the total fits or no entry is left.
        cacheSize += cacheEntry.getFileSize();
        // The limit is given in megabytes; a setting of 100 gives 104,857,600 bytes.
        long maxCacheSize = Evrivia.getCacheSize() * 1024 * 1024;
        while (cacheSize > maxCacheSize && !cacheById.isEmpty()) {
            // The list is rebuilt and sorted on every pass, and only its first element is evicted
            // each time.
            List<CacheEntry> cacheEntries = new ArrayList<>(cacheById.values());
            Collections.sort(cacheEntries);
            long oldFileSize = pull(cacheEntries.get(0));
            cacheSize -= oldFileSize;
        }

        // The new entry joins the index only after eviction, even if its own size alone is above
        // the limit.
        cacheById.put(id, cacheEntry);
    }

    public static VastAdModel releaseModel(String adUnitId) {
        // Returns the removed model, or null when none was stored.
        return models.remove(adUnitId);
    }

    public static void removeMediaPlayer(String adUnitId) {
        mediaPlayers.remove(adUnitId);
    }

    public static VastAdModel restoreModel(String adUnitId) {
        // Unlike releaseModel, this leaves the model stored.
        return models.get(adUnitId);
    }

    public static void saveModel(String adUnitId, VastAdModel vastAdModel) {
        models.put(adUnitId, vastAdModel);
    }

    public static void startAdSession(String adUnitId) {
        // Calling this again replaces the earlier start time, which restarts the session length.
        adSessionStarts.put(adUnitId, System.currentTimeMillis());
    }
}
