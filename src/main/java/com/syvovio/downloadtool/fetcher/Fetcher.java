package com.syvovio.downloadtool.fetcher;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the stream of a resource named by a URI (http, https, file, content, assets, drawable).
 */
public interface Fetcher {

  /**
   * @param uri   the resource's URI
   * @param extra what the fetcher may need beside the URI, or null
   * @return the stream of the resource's bytes
   */
  InputStream open2(String uri, Object extra) throws IOException;
}
