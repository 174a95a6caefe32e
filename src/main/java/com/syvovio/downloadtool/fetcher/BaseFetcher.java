/*
 * Turns a URI string into an InputStream according to its scheme, using Universal Image Loader's
 * Scheme to classify the URI and strip its prefix. open2 dispatches to one protected opener per
 * scheme. HTTP responses of known length and local files are wrapped in ProgressInputStream, so
 * their first available() call reports the full size, which StreamUtils.copy uses as its progress
 * total. The timeouts given at construction apply to every HTTP connection.
 */
package com.syvovio.downloadtool.fetcher;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme;
import com.syvovio.downloadtool.progress.ProgressInputStream;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Base {@link Fetcher fetcher} which support HTTP, HTTPS, FILE, CONTENT, ASSETS, DRAWABLE and OTHER schemes
 */
public class BaseFetcher implements Fetcher {
  protected final Context appContext;
  protected final int connectTimeout;
  protected final int readTimeout;

  public BaseFetcher(Context context, int connectTimeout, int readTimeout) {
    // The application context is kept rather than the caller's, so the fetcher does not hold on to
    // an Activity.
    appContext = context.getApplicationContext();
    this.connectTimeout = connectTimeout;
    this.readTimeout = readTimeout;
  }

  @Override
  public InputStream open2(String imageUri, Object extra) throws IOException {
    InputStream inputStream;
    switch (Scheme.ofUri(imageUri)) {
      case HTTP:
      case HTTPS:
        inputStream = openHttp(imageUri, extra);
        break;
      case FILE:
        inputStream = openFile(imageUri, extra);
        break;
      case CONTENT:
        inputStream = openContent(imageUri, extra);
        break;
      case ASSETS:
        inputStream = openAssets(imageUri, extra);
        break;
      case DRAWABLE:
        inputStream = openDrawable(imageUri, extra);
        break;
      // Any scheme not matched above ends in openOther, which throws.
      default:
        inputStream = openOther(imageUri, extra);
    }

    return inputStream;
  }

  protected InputStream openHttp(String url, Object extra) throws IOException {
    HttpURLConnection conn = openHttpConnection(url, extra);
    // Follows up to 5 redirects: each 3xx response opens a new connection to its Location header,
    // and after 5 hops the last connection is used whatever its code. getResponseCode is what
    // sends the request.
    for (int redirectCount = 0; conn.getResponseCode() / 100 == 3 && redirectCount < 5; ++redirectCount) {
      conn = openHttpConnection(conn.getHeaderField("Location"), extra);
    }

    // -1 means the server gave no length; the stream is then returned unwrapped, and the copy's
    // total comes from the buffer's own available().
    int contentLength = conn.getContentLength();
    return contentLength == -1 ? new BufferedInputStream(conn.getInputStream(), 32 * 1024)
              : new ProgressInputStream(new BufferedInputStream(conn.getInputStream(), 32 * 1024), contentLength);
  }

  protected HttpURLConnection openHttpConnection(String url, Object extra) throws IOException {
    // Uri.encode percent-encodes characters outside the allowed set, so an already formed URL
    // keeps its separators and existing escapes while, for example, a space becomes %20.
    URL newurl = new URL(Uri.encode(url, "@#&=*+-_.,:!?()/~'%"));
    HttpURLConnection conn = (HttpURLConnection) newurl.openConnection();
    conn.setConnectTimeout(this.connectTimeout);
    conn.setReadTimeout(this.readTimeout);
    return conn;
  }

  protected InputStream openFile(String url, Object extra) throws IOException {
    // crop strips the scheme prefix, leaving a plain filesystem path.
    String filePath = Scheme.FILE.crop(url);
    return new ProgressInputStream(new BufferedInputStream(new FileInputStream(filePath), 32 * 1024), new File(filePath).length());
  }

  protected InputStream openContent(String url, Object extra) throws FileNotFoundException {
    ContentResolver res = this.appContext.getContentResolver();

    Uri uri = Uri.parse(url);
    return res.openInputStream(uri);
  }

  protected InputStream openAssets(String url, Object extra) throws IOException {
    String filePath = Scheme.ASSETS.crop(url);
    return this.appContext.getAssets().open(filePath);
  }

  protected InputStream openDrawable(String url, Object extra) {
    // The part after the scheme prefix must be a decimal resource id; anything else throws
    // NumberFormatException.
    int imageRes = Integer.parseInt(Scheme.DRAWABLE.crop(url));
    // Only bitmap drawables work here; any other drawable type fails the cast.
    Bitmap imageBitmap = ((BitmapDrawable) this.appContext.getResources().getDrawable(imageRes)).getBitmap();
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    // The bitmap is re-encoded as PNG into memory; PNG is lossless, so the quality argument 0 has
    // no effect.
    imageBitmap.compress(Bitmap.CompressFormat.PNG, 0, os);
    return new ByteArrayInputStream(os.toByteArray());
  }

  /**
   * Always throws, so callers see UnsupportedOperationException for unsupported schemes.
   */
  protected InputStream openOther(String url, Object extra) throws IOException {
    throw new UnsupportedOperationException(String.format("UIL doesn't support scheme(protocol) by default [%s]. You should implement this support yourself (BaseLoader.getStreamFromOtherSource(...))",
              new Object[] { url }));
  }
}
