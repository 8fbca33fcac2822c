package com.mivorio.dev37130.app345637;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Attempts to read stream metadata from a stream
 * URL.
 */
final class StreamMetadataTask extends AsyncTask<String, Integer, TrackInfo> {
	/**
	 * Opens a stream URL, takes the station from icy-name, finds the metadata interval, then reads
	 * one metadata block for StreamTitle. The result reaches the listener unless the task is
	 * cancelled or the listener is cleared.
	 */
	private long startTime;
	private long metadataStartTime;
	/**
	 * Bounds only the scan for in-body headers. The metadata read below has no time limit.
	 */
	private long maxWaitMillis;
	private String url;
	private boolean skipped = false;
	private MetadataListener listener;
	
	public StreamMetadataTask(MetadataListener listener, long maxWaitMillis) {
		this.listener = listener;
		this.maxWaitMillis = maxWaitMillis;
	}
	
	/**
	 * Reads the station name and the stream title from a stream URL.
	 */
    private TrackInfo fetchMetadata(final String... params) {
    	InputStream inputStream = null;
    	
    	TrackInfo track = new TrackInfo();
    	
    	try {
    		this.url = params[0];
    		
    		this.startTime = System.currentTimeMillis();
    		
    		final URL url = new URL(this.url);
    		
    		final URLConnection connection = url.openConnection();
    		// Asks an Icecast or SHOUTcast server to interleave metadata blocks into the audio and
    		// announce their spacing in icy-metaint.
    		connection.setRequestProperty("Icy-MetaData", "1");
    		connection.setRequestProperty("Connection", "close");
    		connection.setRequestProperty("Accept", "*/*");
    		
    		// Send the request and get the response headers and stream
        	connection.connect();

			final Map<String, List<String>> headerFields = connection.getHeaderFields();
        	inputStream = new BufferedInputStream(connection.getInputStream());
        	
        	// Check for station name in headers
        	int metaInt = -1;        	
        	if (headerFields.containsKey("icy-name")) {
				track.station = headerFields.get("icy-name").get(0);
			} 
        	
        	if (headerFields.containsKey("icy-metaint")) {
				metaInt = Integer.parseInt(headerFields.get("icy-metaint").get(0));
        	} else {
        		// icy-metaint not in the headers, try to read it from the
                // stream response.
        		
        		// Merge the header filters
            	final int max = 
            			HeaderFilters.filters.size() + 
            			ContentTypeFilters.filters.size() + 
                    UrlFilters.filters.size() + 
                    AgentFilters.filters.size();
            	
            	// Sized to the sum of all four filter lists, so the addAll calls do not grow it.
            	final List<String> filters = new ArrayList<String>(max);
            	
            	filters.addAll(HeaderFilters.filters);
            	filters.addAll(ContentTypeFilters.filters);
            	filters.addAll(UrlFilters.filters);
            	filters.addAll(AgentFilters.filters);
            	
            	// Test the filters against the request
            	if (HttpDownloader.matchesFilter(connection, filters)) {
            		// Stream matched a filter, abort
            		this.skipped = true;
            		return track;
            	}
            	
            	// Read the server response until two consecutive newlines
            	// are encountered or the stream ends.
            	final TextWindow headerBuffer = new TextWindow(4096);
            	
            	int b;
            	int bytesRead = 0;
            	long streamStartTime = System.currentTimeMillis();
            	
            	// Scanning stops at the blank line that ends the headers, at the end of the
            	// stream, or on cancellation.
            	while((b = inputStream.read()) != -1) {
            		headerBuffer.append((char)b);
            		
            		if (headerBuffer.contains("\r\n\r\n")) {
            			break;
            		}
            		
            		if (isCancelled()) {
            			return track;
            		}
            		
            		// Keep position and time limits to a reasonable range
            		if (bytesRead++ > 32768) {
            			bytesRead = 0;
            			final long msElapsed = System.currentTimeMillis() - streamStartTime;
            			if (msElapsed < 0 || msElapsed >= this.maxWaitMillis) {
            				// Took too long, abort
            				this.skipped = true;
            				return track;
            			}
            		}
            	}
            	
            	// The header line must follow a CRLF, so icy-metaint as the very first line does
            	// not match. The name match is case-sensitive, and group 2 is the value up to the
            	// line end.
            	final Pattern regex = Pattern.compile("\\r\\n(icy-metaint):\\s*(.*)\\r\\n");
				final Matcher matcher = regex.matcher(headerBuffer.toString());
				if (matcher.find()) {
					metaInt = Integer.parseInt(matcher.group(2));
				}
        	}
           
        	// -1 means neither the response headers nor the body gave an interval.
        	if (metaInt == -1) {
        		// Didn't find the metadata chunk interval
            	// Abort
        		this.skipped = true;
        		return track;
        	}
        	
        	this.metadataStartTime = System.currentTimeMillis();
        	
        	int b = -1;
        	int bytesRead = 0;
        	// Placeholder until the length byte arrives: 4080 is 255 × 16, the largest block a
        	// length byte can announce.
        	int metaDataLength = 4080;
    		final StringBuilder metaData = new StringBuilder(4080);
        	
            // Parse the metadata chunk
        	while ((b = inputStream.read()) != -1) {
        		bytesRead++;
        		
        		// Bytes 1 to metaInt are audio, and byte metaInt+1 gives the block length in
        		// 16-byte units. With metaInt 16000 and a length byte of 2, the block is 32 bytes
        		// and the loop ends after byte 16033. A length byte of 0 ends the loop right after
        		// it, leaving the title "".
        		if (bytesRead == metaInt + 1) {
        			metaDataLength = b * 16;
        		}
        		
        		// Start reading metadata one after the length byte
        		boolean collectByte = bytesRead > metaInt + 1 && 
            			bytesRead <= metaInt + 1 + metaDataLength;
            		
        		// Only collect byte if it isn't a filler
        		if (collectByte && b != 0) {
        			metaData.append((char)b);
        		}
        		
        		// Break when all meta data has been read
        		if (bytesRead > metaInt + metaDataLength || isCancelled()) {
        			break;
        		}
        	}
        	
        	final Map metadata = parseMetadata(metaData.toString());
			if (metadata.containsKey("StreamTitle")) {
				track.title = ((String)metadata.get("StreamTitle")).trim();
			}
    	} catch (final MalformedURLException e) {
    		// return what was read so far
    	} catch (final IOException e) {
    		// return what was read so far
    	} finally {
    		if( inputStream != null ) {
    			try{
    				inputStream.close( );
    			} catch (final IOException e) {
    				e.printStackTrace();
    			}
    		}
    	}
    	
    	return track;
	}
    
    /**
     * Splits on ';' and keeps only key='value' parts whose key is letters only. "StreamTitle='A -
     * B';StreamUrl='';" maps StreamTitle to "A - B". A title containing ';' splits apart, matches
     * nothing, and yields no StreamTitle.
     */
    private static Map parseMetadata(String metaString) {
        Map metadata = new HashMap();
        String[] metaParts = metaString.split(";");
        Pattern p = Pattern.compile("^([a-zA-Z]+)=\\'(.*)\\'$");
        Matcher m;
        for (int i = 0; i < metaParts.length; i++) {
            m = p.matcher(metaParts[i]);
            if (m.find()) {
                metadata.put(m.group(1), m.group(2));
            }
        }

        return metadata;
    }
    
    /**
     * After this call onPostExecute delivers nothing.
     */
    public final void clearListener() {
    	this.listener = null;
    }
    
    /**
     * Returns "" rather than null before the task has run and after onCancelled.
     */
    public final String getUrl() {
    	if (this.url != null) {
    		return this.url;
    	}
    	
    	return "";
    }

    /**
	 * {@inheritDoc}
	 */
	@Override
	protected final TrackInfo doInBackground(final String... params) {
		return this.fetchMetadata(params);
	}
	
	/**
	 * {@inheritDoc}
	 */
    @Override
    protected final void onCancelled() {  
    	this.listener = null;
    	this.url = "";
    	this.metadataStartTime = 0;
    }
	
	/**
     * {@inheritDoc}
     */
    @Override
    protected final void onPostExecute(final TrackInfo track) {	
        if (this.isCancelled() || this.listener == null) {
			return;
		} 
        
        // Tell the listener that the metadata has been determined
        if (track != null) {
        	this.listener.onMetadata(track.title, track.station);
        } else {
        	this.listener.onMetadata("", "");
        }
    }
}
