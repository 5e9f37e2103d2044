/*
 * Downloads one file over HTTP GET into a local path and returns 0 on success or a negative error
 * code. Each start overload stores the request context in fields and runs download synchronously
 * on the calling thread, and run repeats a download with the last stored URL and path. download
 * reuses a single HttpClient and HttpGet across calls, copies response headers into the
 * ContentItem, checks free space, then streams the body to disk while polling the cancel flag and
 * reporting progress. On any failure the partly written file is deleted, and a registered listener
 * gets one final success or error event.
 */
package jp.co.zennolor.lumix_link.activity.cameraservice;

import android.os.StatFs;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

import jp.co.zennolor.lumix_link.activity.LumixException;
import jp.co.zennolor.lumix_link.activity.utility.DebugLog;

/**
 * A class represents image Downloader for Cameraservice.
 */
public final class ImageDownloader implements Runnable {

    /**
     * Static, so every ImageDownloader instance reads into this same 64 KiB array; download writes
     * only the first len bytes returned by each read.
     */
    private static byte[] BUFFER = new byte[65536];

    private Thread thread = new Thread(this);
    private HttpClient httpClient;

    private String sourceUrl;
    private String targetPath;
    private HttpGet request;
    /**
     * Volatile so that a cancel from another thread is seen by the read loop, which checks it
     * before every read.
     */
    private volatile boolean cancelled = false;;
    private FileOutputStream outputStream = null;
    /**
     * Denominator for progress, set from the item's file size by start and replaced by the
     * X-FILE_SIZE header when that is present; a value of 0 or less turns progress reporting off.
     */
    private long expectedSize = -1;
    private long downloadedBytes = 0;
    private ContentItem mediaItem;
    /**
     * Requested conversion name from the second start overload; null means no X-CONVERT header is
     * sent.
     */
    private String convertSize = null;

    /**
     * The request and its code are passed back untouched in every listener event, and download
     * resets target to null when it finishes.
     */
    private TransferRequest target = null;
    private int requestCode;
    private EventListener listener = null;

    /**
     * Creates a downloader.
     */
    public ImageDownloader() {
        super();
    }

    /**
     * Set parameters then start download function.
     * 
     * @param item ContentItem object
     * @param sourceUrl Source url
     * @param targetPath Target path
     * @return Return the result of download function
     */
    public synchronized int start(ContentItem item, String sourceUrl, String targetPath) {
        // Clears target, code and conversion but keeps any listener stored by an earlier call of
        // the other overload, so that listener still receives events from this download.
        target = null;
        requestCode = 0;
        this.sourceUrl = sourceUrl;
        this.targetPath = targetPath;
        mediaItem = item;
        expectedSize = 0;
        if (item != null) {
            expectedSize = item.getFileSize();
        }
        convertSize = null;
        return download(sourceUrl, targetPath);
    }

    /**
     * Set parameters then start download function.
     * 
     * @param req TransferRequest object
     * @param code Transfer mode
     * @param item ContentItem object
     * @param sourceUrl Source url
     * @param targetPath Target path
     * @param size Request size
     * @param l EventListener
     * @return Return the result of download function
     */
    public synchronized int start(TransferRequest req, int code, ContentItem item, String sourceUrl,
            String targetPath, String size,
            EventListener l) {
        // Same as the other overload, but it also records the caller's request, code, conversion
        // size and listener for the events sent during and after the download.
        target = req;
        requestCode = code;
        this.sourceUrl = sourceUrl;
        this.targetPath = targetPath;
        mediaItem = item;
        expectedSize = 0;
        if (item != null) {
            expectedSize = item.getFileSize();
        }

        convertSize = size;
        listener = l;
        return download(sourceUrl, targetPath);
    }

    /**
     * Return how many bytes Image Download function has download.
     * 
     * @return Return "downloadedBytes" variable
     */
    public long getDownloadedBytes() {
        // Reset to 0 when a 200 response body begins and increased after each read, so it reflects
        // the current or the last transfer.
        return downloadedBytes;
    }

    /**
     * Set cancel flag.
     */
    public void cancel() {
        // Takes effect only while a read loop is running: download clears the flag when it begins,
        // so a cancel made before start is lost.
        cancelled = true;
    }

    /**
     * Download Image.
     * 
     * @param url Source url
     * @param outputPath Target path
     * @return If download success return 0
     */
    private int download(String url, String outputPath) {
        cancelled = false;
        int errorResult = 0;
        boolean fileCreated = false;

        // HTTP parameters
        HttpParams httpParams = new BasicHttpParams();
        HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(httpParams, "UTF-8");

        // The client is built only when absent, so these protocol params apply only to a new
        // client; closeConnection nulls it after errors so that the next call builds another.
        if (httpClient == null) {
            httpClient = new DefaultHttpClient(httpParams);
        }

        HttpParams clientParams = httpClient.getParams();

        // Timeouts are set on the client's own params on every call, which also covers a reused
        // client: 10 seconds to connect and 10 seconds of socket inactivity.
        HttpConnectionParams.setConnectionTimeout(clientParams, 10000);
        HttpConnectionParams.setSoTimeout(clientParams, 10000);

        HttpResponse httpResponse;
        FileOutputStream stream = null;
        try {

            File outputFile = new File(outputPath);
            if (outputFile.getParentFile().exists() == false) {
                outputFile.getParentFile().mkdirs();
            }

            // The file is opened before the request, so it exists even when the request fails; the
            // failure paths below set fileCreated so that it gets deleted.
            stream = new FileOutputStream(outputFile);

            if (request == null) {
                request = new HttpGet();
            }

            // The HttpGet is reused, so an X-CONVERT header left from a previous call must be
            // removed before deciding whether to add one now.
            request.removeHeaders("X-CONVERT");
            if (convertSize != null) {
                if (convertSize.equals("PalyPicsizeMiddle") == true) {
                    request.addHeader("X-CONVERT", "MediumSize");
                } else if (convertSize.equals("PalyPicsizeSmall") == true) {
                    request.addHeader("X-CONVERT", "SmallSize");
                }
            }

            request.setURI(new URI(url));

            httpResponse = httpClient.execute(request);

            // Any status other than 200 goes to the else branch and ends as a LumixException,
            // which deletes the empty file.
            if ((httpResponse.getStatusLine().getStatusCode()) == 200) {
                if (mediaItem != null) {
                    mediaItem.clearDate();
                }
                Header header = httpResponse.getFirstHeader("X-REC_DATE_TIME");
                if (header != null && header.getValue() != null
                        && header.getValue().equals("0000-00-00T00:00:00") == false) {
                    try {
                        if (mediaItem != null) {
                            SimpleDateFormat srcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            // The header separates date and time with T; it is parsed as
                            // yyyy-MM-dd HH:mm:ss and rewritten with colons in the date part as
                            // yyyy:MM:dd HH:mm:ss, and a parse failure only logs and leaves the
                            // date cleared.
                            String value = header.getValue().replace('T', ' ');
                            Date habana = srcFormat.parse(value);
                            DateFormat destFormat = new SimpleDateFormat(
                                    "yyyy:MM:dd HH:mm:ss");
                            mediaItem.setDate(destFormat.format(habana));
                            DebugLog.debug("DOWNLOAD", "X_REC_DATE_TIME"
                                    + "=" + value);
                        }
                    } catch (ParseException e) {
                        DebugLog.error("Can", "Date parse error=" + e);
                    }
                }

                header = httpResponse.getFirstHeader("X-ROTATE_INFO");
                if (header != null) {
                    try {
                        // A value that is not numeric or lies outside the byte range is ignored,
                        // and the item keeps its previous quality.
                        byte rotate = Byte.parseByte(header.getValue());
                        if (mediaItem != null) {
                            mediaItem.setQuality(rotate);
                        }
                    } catch (java.lang.NumberFormatException e) {
                        //ignore
                    }
                }

                header = httpResponse.getFirstHeader("X-FILE_SIZE");
                if (header != null) {
                    // Unlike the headers above, a non-numeric size is not caught here, so it fails
                    // the whole download through the NumberFormatException handler.
                    long size = Long.parseLong(header.getValue());
                    StatFs stat = null;
                    long availableBytes = 0;
                    String dirPath = outputFile.getParentFile().getAbsolutePath();
                    if (dirPath != null) {
                        stat = new StatFs(dirPath);
                        // Free space is block size times available blocks, less one block kept in
                        // reserve; for example, 4096-byte blocks with 1000 free give 4096000 minus
                        // 4096, which is 4091904 bytes.
                        availableBytes = (long) stat.getBlockSize() * (long) stat.getAvailableBlocks();
                        if (availableBytes > stat.getBlockSize()) {
                            availableBytes = availableBytes - (long) stat.getBlockSize();
                        }
                    }

                    if (size > availableBytes) {
                        throw new LumixException(-2147155967);
                    }
                    // The header size replaces the item's size as the progress denominator.
                    expectedSize = size;
                }

                HttpEntity entity = httpResponse.getEntity();
                int len;
                int lastprogress = 0;
                int prog;
                int progress = 0;
                int num_missing = 0;
                BufferedInputStream content = new BufferedInputStream(entity.getContent(),
                        65536);

                downloadedBytes = 0;
                while (true) {
                    if (cancelled == true) {
                        throw new LumixException(-2147155816);
                    }
                    len = content.read(BUFFER);
                    if (len < 0) {
                        break;
                    }
                    // give up after 10 consecutive empty reads
                    if (len == 0) {
                        num_missing++;
                        if (num_missing >= 10) {
                            throw new LumixException(-2147155815);
                        }
                    } else {
                        // Any non-empty read resets the counter, so only consecutive empty reads
                        // count toward the limit.
                        num_missing = 0;
                    }

                    downloadedBytes += len;
                    stream.write(BUFFER, 0, len);

                    // progress is reported in steps of 5 percent
                    if (expectedSize > 0) {
                        // The product is computed in long before the division and gives a step
                        // from 0 to 20; for example, 260000 of 1000000 bytes gives step 5, which
                        // is reported as 25 percent.
                        prog = (int) (downloadedBytes * 20
                                / expectedSize);

                        // An event fires only when the step changes, so many small reads within
                        // one 5 percent band produce a single event.
                        if (prog != lastprogress) {
                            progress = prog * 5;
                            if (listener != null) {
                                listener.onEvent(target, 268435500, mediaItem,
                                        requestCode, progress);
                            }
                            lastprogress = prog;
                        }
                    }
                    Thread.yield();
                }

                content.close();
                stream.close();
                stream = null;
            } else {
                DebugLog.error("DOWNLOAD", "No response");
                throw new LumixException(-2147155966);
            }
        } catch (ConnectTimeoutException e) {
            DebugLog.error("DOWNLOAD", "Networkerror");
            errorResult = -2147155965;
            // Every failure path sets fileCreated so that the partial output file is removed
            // below, and all of them except a bad URI also shut down the client.
            fileCreated = true;
            closeConnection();
        } catch (IOException e) {
            DebugLog.error("DOWNLOAD", "IOException" + e);
            errorResult = -2147155964;
            fileCreated = true;
            closeConnection();
        } catch (LumixException e) {
            DebugLog.error("DOWNLOAD", "Error=" + e.getCode());
            errorResult = e.getCode();
            // A LumixException with code 0 counts as success: the file is kept and the success
            // event is sent.
            if (errorResult != 0) {
                fileCreated = true;
            }
            closeConnection();
        } catch (NumberFormatException e) {
            DebugLog.error("DOWNLOAD", "NumberFormatException" + e);
            errorResult = -2147155964;
            fileCreated = true;
            closeConnection();
        } catch (URISyntaxException e) {
            DebugLog.error("DOWNLOAD", "URISyntaxException" + e);
            e.printStackTrace();
            errorResult = -2147155964;
            fileCreated = true;
        }
        // The success path closes the stream and nulls it, so this runs only after a failure; an
        // error while closing also turns the result into the IO error code.
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e2) {
                DebugLog.error("DOWNLOAD", "SDIO Failed2");
                errorResult = -2147155964;
            }
        }
        // The file is deleted by path after its stream is closed, so no partly written file is
        // left behind.
        if (fileCreated == true) {
            File fd0 = new File(outputPath);
            fd0.delete();
        }
        if (listener != null) {
            if (errorResult == 0) {
                // 成功した場合、コピーを作成して
                // titleに保存先パス、sortOrderに1を設定する
                ContentItem item = null;
                if (mediaItem != null) {
                    item = ContentItem.copyOf(mediaItem);
                    item.setTitle(outputPath);
                    item.setSortOrder(1);
                }
                // The item is null when no ContentItem was given; the error branch passes the
                // error code in the place where success passes 0.
                listener.onEvent(target, 268435497, item, requestCode, 0);
            } else {
                listener.onEvent(target, 43, mediaItem, requestCode, errorResult);
            }
        }
        // Clearing target keeps a later call of the first start overload from reporting against
        // this request.
        target = null;
        return errorResult;
    }

    /**
     * Close httpClient's connection.
     */
    public void closeConnection() {
        if (httpClient != null) {
            // Shutting down the connection manager releases its connections, and nulling the
            // client makes the next download create a new one with fresh params.
            if (httpClient.getConnectionManager() != null) {
                httpClient.getConnectionManager().shutdown();
            }
            httpClient = null;
        }
    }

    /**
     * Start download function.
     */
    public void run() {
        // Runs synchronously with the URL and path stored by the last start call and discards the
        // result code, so listener events are the only outcome reported.
        download(sourceUrl, targetPath);
    }

}
