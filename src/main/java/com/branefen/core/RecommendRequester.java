/*
 * Posts device and app details as a UTF-8 form to one of five server URLs picked at random, and
 * returns the response body as a string. requestRecommend builds twelve fields from AppRequestInfo
 * and sets 5-second connect and read timeouts. It returns null on a non-200 status or on an
 * encoding, protocol or I/O error. Each call uses a new DefaultHttpClient whose connection manager
 * is shut down in finally.
 */
package com.branefen.core;

import org.apache.http.HttpStatus;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class RecommendRequester {

	public String requestRecommend(AppRequestInfo info) {
		String url = pickServerUrl();
		HttpPost httpRequest = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("app_name", info.getAppName()));
		params.add(new BasicNameValuePair("language", String.valueOf(info.getLanguage())));
		params.add(new BasicNameValuePair("platform", String.valueOf(info.getPlatform())));
		// The "statue" field carries info.getType(); the managers in this package set it to 2.
		params.add(new BasicNameValuePair("statue", String.valueOf(info.getType())));
		params.add(new BasicNameValuePair("language_name", info.getLanguageName()));
		params.add(new BasicNameValuePair("country_code", String.valueOf(info.getCountryCode())));
		params.add(new BasicNameValuePair("country", String.valueOf(info.getCountry())));
		params.add(new BasicNameValuePair("app_version", String.valueOf(info.getAppVersion())));
		params.add(new BasicNameValuePair("phone_model", info.getPhoneModel()));
		params.add(new BasicNameValuePair("sdk_version", String.valueOf(info.getSdkVersion())));
		params.add(new BasicNameValuePair("sys_version", String.valueOf(info.getSysVersion())));
		params.add(new BasicNameValuePair("package_name", String.valueOf(info.getPackageName())));

		HttpClient httpClient = new DefaultHttpClient();
		try {
			// HTTP_POST请求时，必须使用UrlEncodedFormEntity封装请求参数
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

			// 请求超时
			HttpParams httpParams = httpClient.getParams();
			// Both values are milliseconds: at most 5 s to connect and 5 s waiting for data on the
			// socket.
			HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
			HttpConnectionParams.setSoTimeout(httpParams, 5000);
			
			// 取得HttpResponse
			HttpResponse httpResponse = httpClient.execute(httpRequest);

			// Any status other than 200 returns null without reading the body.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// 返回JSON字符串
				return EntityUtils.toString(httpResponse.getEntity());
			} else {
				return null;
			}

		} catch (UnsupportedEncodingException e) {
			return null;
		} catch (ClientProtocolException e) {
			return null;
		} catch (IOException e) {
			return null;
		} finally {
			// Runs on every path, including the early returns and the caught errors.
			httpClient.getConnectionManager().shutdown();
		}
	}
	
	
	/**
	 * Picks uniformly from the list. nextInt(5) yields 0 to 4, so with five entries the guard
	 * below never changes the index.
	 */
	public String pickServerUrl(){
		ArrayList<String> serverUrls = new ArrayList<String>();
		serverUrls.add("https://s1.recommend.example/recommend_new_src/public/rec_apps");
		serverUrls.add("https://s2.recommend.example/recommend_new_src/public/rec_apps");
		serverUrls.add("https://s3.recommend.example/recommend_new_src/public/rec_apps");
		serverUrls.add("https://s4.recommend.example/recommend_new_src/public/rec_apps");
		serverUrls.add("https://s5.recommend.example/recommend_new_src/public/rec_apps");
		int index = new Random().nextInt( serverUrls.size() );
		if(index >= serverUrls.size())
			index = 0;
		return serverUrls.get(index);
	}

}
