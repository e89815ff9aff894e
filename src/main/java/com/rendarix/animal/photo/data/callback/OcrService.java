/*
 * Sends images to a remote recognition service in two chained HTTP steps: fetch an access token
 * with client credentials, then post the image as a form carrying that token. Each public method
 * starts with requestAccessToken or requestTokenWithKeys, and that success callback passes the
 * token into postImageRequest or postClassifyRequest. Nothing is cached, so every recognition
 * fetches a new token. Replies go through RxLife.toMain, so callbacks run on the main thread and
 * the requests are tied to the owner's lifecycle. The public methods turn each reply into display
 * text, via parseWords, a Gson WordMap or direct field reads, and report through the caller's
 * OcrCallback, which may be null, with every failure reduced to an error string.
 */
package com.rendarix.animal.photo.data.callback;

import androidx.lifecycle.LifecycleOwner;

import com.rendarix.animal.photo.data.FileUtil;
import com.rxjava.rxlife.RxLife;

import com.google.gson.Gson;

import rxhttp.wrapper.param.RxHttp;
import io.reactivex.rxjava3.observers.DefaultObserver;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * OCR业务类,接入OCR相关的服务
 *
 **/
public class OcrService {

    /**
     * 识别图片内容
     */
    public static void classifyImage(LifecycleOwner owner, String imageBase64, OcrCallback callback) {
        // classifyImage takes an image already base64-encoded and uses its own key pair for the
        // token; the reply JSON reaches callback unparsed.
        requestTokenWithKeys(owner, "YOUR_CLASSIFY_API_KEY", "YOUR_CLASSIFY_SECRET_KEY", new OcrCallback() {
            @Override
            public void onSuccess(String result) {
                // Here result is the token from the first step; it is passed on as accessToken,
                // while the inner result is the classify reply.
                postClassifyRequest(owner, new OcrCallback() {
                    @Override
                    public void onSuccess(String result) {
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        if (callback != null) {
                            callback.onError(errorMsg);
                        }
                    }
                }, result, imageBase64);
            }

            @Override
            public void onError(String errorMsg) {
                if (callback != null) {
                    callback.onError(errorMsg);
                }
            }
        });
    }


    /**
     * 解析结果
     *
     * @param result jsonString识别结果
     * @return 格式化后的文本
     */
    private static String parseWords(String result) {
        // A reply that is not words_result, such as an error reply, gives null rather than an
        // empty or partial string.
        StringBuilder builder = new StringBuilder();
        // Expects words_result to be an object of objects, each with a words string; keys become
        // labels, so a key k with words v appends "k：v" and a newline.
        try {
            JSONObject json = new JSONObject(result);
            json = json.getJSONObject("words_result");
            Iterator keys = json.keys();
            while (keys.hasNext()) {
                String next = (String) keys.next();
                builder.append(next);
                builder.append("：");
                // getJSONObject and getString throw when an entry lacks these, which also lands in
                // the catch and gives null.
                builder.append(json.getJSONObject(next).getString("words"));
                builder.append("\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return builder.toString();
    }

    /**
     * 识别银行卡
     *
     * @param path     本地图片地址
     * @param callback 识别回调
     */
    public static void recognizeBankCard(LifecycleOwner owner, String path, OcrCallback callback) {
        // Each recognize method starts here, so a token is fetched anew for every image; a token
        // failure skips the image request entirely.
        requestAccessToken(owner, new OcrCallback() {
            @Override
            public void onSuccess(String result) {
                // result is the token here and goes to postImageRequest as accessToken; path is
                // read only after the token arrives.
                postImageRequest(owner, new OcrCallback() {
                    @Override
                    public void onSuccess(String result) {
                        if (callback != null) {
                            StringBuilder builder = new StringBuilder();
                            try {
                                // Parsing runs only when callback is non-null, since nobody would
                                // receive the text; a missing field throws and the exception
                                // message goes to onError.
                                JSONObject jsonObject = new JSONObject(result);
                                jsonObject = jsonObject.getJSONObject("result");
                                builder.append(jsonObject.getString("bank_name")).append("\n");
                                builder.append("卡号：").append(jsonObject.getString("bank_card_number")).append("\n");
                                builder.append("有限期：").append(jsonObject.getString("valid_date")).append("\n");
                                int type = jsonObject.getInt("bank_card_type");
                                builder.append("类型：");
                                // Maps bank_card_type to a label: 1 to 4 each have one, anything
                                // else, 0 included, gives 未识别到; for example type 2 appends 类型：贷记卡.
                                switch (type) {
                                    case 1:
                                        builder.append("借记卡");
                                        break;
                                    case 2:
                                        builder.append("贷记卡");
                                        break;
                                    case 3:
                                        builder.append("准贷记卡");
                                        break;
                                    case 4:
                                        builder.append("预付费卡");
                                        break;
                                    default:
                                        builder.append("未识别到");
                                }
                                callback.onSuccess(builder.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback.onError(e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        if (callback != null) {
                            callback.onError(errorMsg);
                        }
                    }

                }, "https://aip.baidubce.com/rest/2.0/ocr/v1/bankcard", result, path);
            }

            @Override
            public void onError(String errorMsg) {
                // A token failure goes straight to the caller with the token step's message.
                if (callback != null) callback.onError(errorMsg);
            }
        });
    }

    /**
     * 识别营业执照
     *
     * @param path     本地图片地址
     * @param callback 识别回调
     */
    public static void recognizeBusinessLicense(LifecycleOwner owner, String path, OcrCallback callback) {
        requestAccessToken(owner, new OcrCallback() {
            @Override
            public void onSuccess(String result) {
                postImageRequest(owner, new OcrCallback() {
                    @Override
                    public void onSuccess(String result) {
                        if (callback != null) {
                            // parseWords returns null for a reply it cannot read, which becomes
                            // the fixed error 识别失败.
                            String words = parseWords(result);
                            if (words != null) callback.onSuccess(words);
                            else callback.onError("识别失败");
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        if (callback != null) {
                            callback.onError(errorMsg);
                        }
                    }

                }, "https://aip.baidubce.com/rest/2.0/ocr/v1/business_license", result, path);
            }

            @Override
            public void onError(String errorMsg) {
                if (callback != null) callback.onError(errorMsg);
            }

        });
    }

    /**
     * 识别驾驶证或行驶证
     *
     * @param path     本地图片地址
     * @param callback 识别回调
     * @param position 为3时识别驾驶证，其余识别行驶证
     */
    public static void recognizeVehicleLicense(LifecycleOwner owner, String path, OcrCallback callback, String side, int position) {
        requestAccessToken(owner, new OcrCallback() {
            @Override
            public void onSuccess(String result) {
                // position 3 selects the driving-license endpoint, every other value the
                // vehicle-license one; both carry the side as a query parameter.
                String url;
                //3为驾驶证，其余为行驶证
                if (position == 3) {
                    url = "https://aip.baidubce.com/rest/2.0/ocr/v1/driving_license?driving_license_side=";
                } else {
                    url = "https://aip.baidubce.com/rest/2.0/ocr/v1/vehicle_license?vehicle_license_side=";
                }

                // side is appended as is, without URL encoding, so it must already be a valid
                // query value.
                url += side;

                postImageRequest(owner, new OcrCallback() {
                    @Override
                    public void onSuccess(String result) {
                        if (callback != null) {
                            StringBuilder builder = new StringBuilder();
                            try {
                                // Gson fills WordMap from the reply's words object; a body without
                                // one leaves the empty default map, so onSuccess gets an empty
                                // string, while malformed JSON throws into onError.
                                WordMap map = new Gson().fromJson(result, WordMap.class);
                                // Each entry becomes one line of key, full-width colon and value.
                                for (String key : map.getWords().keySet()) {
                                    builder.append(key);
                                    builder.append("：");
                                    builder.append(map.getWords().get(key).getValue());
                                    builder.append("\n");
                                }
                                callback.onSuccess(builder.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback.onError(e.getMessage());
                            }

                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        if (callback != null) {
                            callback.onError(errorMsg);
                        }
                    }

                }, url, result, path);
            }

            @Override
            public void onError(String errorMsg) {
                if (callback != null) callback.onError(errorMsg);
            }

        });
    }


    /**
     * 识别身份证
     *
     * @param path     本地图片地址
     * @param callback 识别回调
     * @param side     识别正反面
     */
    public static void recognizeIdCard(LifecycleOwner owner, String path, OcrCallback callback, String side) {
        requestAccessToken(owner, new OcrCallback() {
            @Override
            public void onSuccess(String result) {
                // Same token-then-post chain as recognizeBusinessLicense, with side sent as
                // id_card_side on the endpoint.
                postImageRequest(owner, new OcrCallback() {
                    @Override
                    public void onSuccess(String result) {
                        if (callback != null) {
                            String words = parseWords(result);
                            if (words != null) callback.onSuccess(words);
                            else callback.onError("识别失败");
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        if (callback != null) {
                            callback.onError(errorMsg);
                        }
                    }

                }, "https://aip.baidubce.com/rest/2.0/ocr/v1/idcard?id_card_side=" + side, result, path);
            }

            @Override
            public void onError(String errorMsg) {
                if (callback != null) callback.onError(errorMsg);
            }
        });
    }

    /**
     * Reads the image at path and posts it base64-encoded, with the access token, to url.
     */
    private static void postImageRequest(LifecycleOwner owner, final OcrCallback callback, String url, String accessToken, String path) {
        try {
            // This runs inside the token callback, which toMain delivers on the main thread, so
            // the file is read and encoded there.
            byte[] bytes = FileUtil.readBytes(path);
            // A null from readBytes stops before any request and reports File error.
            if (bytes == null) {
                if (callback != null) {
                    callback.onError("File error");
                }
                return;
            }
            // postForm sends the fields form-encoded, so the base64 text is escaped by the form
            // encoding.
            RxHttp request = RxHttp.postForm(url);
            request.add("access_token", accessToken);
            request.add("image", Base64Util.encode(bytes));

            // toMain observes on the main thread and binds the subscription to owner's lifecycle,
            // so after the owner is destroyed neither callback runs.
            request.asString()
                    .to(RxLife.toMain(owner))
                    .subscribe(new DefaultObserver<String>() {
                        @Override
                        public void onNext(String result) {
                            if (callback != null) {
                                // The body is passed on as is, so an error that the service
                                // returns as ordinary JSON still arrives here as success; the
                                // callers' parsing decides.
                                callback.onSuccess(result);
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            // Any failure of the request collapses to the single message request
                            // error; the throwable is only printed.
                            throwable.printStackTrace();
                            if (callback != null) {
                                callback.onError("request error");
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } catch (Exception e) {
            // Exceptions thrown while reading the file or building the request reach the caller
            // as 异常错误, as in postClassifyRequest.
            e.printStackTrace();
            if (callback != null) {
                callback.onError("异常错误");
            }
        }
    }


    /**
     * Posts an already encoded image to the general classify endpoint with baike_num 10; failures
     * read 请求错误 rather than request error.
     */
    private static void postClassifyRequest(LifecycleOwner owner, final OcrCallback callback, String accessToken, String imageBase64) {
        String url = "https://aip.baidubce.com/rest/2.0/image-classify/v2/advanced_general";

        try {
            RxHttp request = RxHttp.postForm(url);
            request.add("access_token", accessToken);
            request.add("image", imageBase64);
            request.add("baike_num", 10);

            request.asString()
                    .to(RxLife.toMain(owner))
                    .subscribe(new DefaultObserver<String>() {
                        @Override
                        public void onNext(String result) {
                            // As in postImageRequest, the raw body goes on unparsed, and
                            // classifyImage hands it to the caller unchanged.
                            if (callback != null) {
                                callback.onSuccess(result);
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            throwable.printStackTrace();
                            if (callback != null) {
                                callback.onError("请求错误");
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError("异常错误");
            }
        }
    }

    /**
     * 获取Token
     *
     * @param callback 获取回调
     */
    private static void requestAccessToken(LifecycleOwner owner, final OcrCallback callback) {
        // Fetches a token with the client-credentials grant and the fixed OCR key pair; every
        // recognize method uses it, while classifyImage goes through requestTokenWithKeys.
        RxHttp.get("https://aip.baidubce.com/oauth/2.0/token")
                .add("grant_type", "client_credentials")
                .add("client_id", "YOUR_OCR_API_KEY")
                .add("client_secret", "YOUR_OCR_SECRET_KEY")
                .asString()
                .to(RxLife.toMain(owner))
                .subscribe(new DefaultObserver<String>() {
                    @Override
                    public void onNext(String s) {
                        String accessToken = "";
                        try {
                            JSONObject json = new JSONObject(s);
                            // A reply without access_token, such as an error reply, throws here
                            // and is reported as accessToken is null.
                            accessToken = json.getString("access_token");
                            if (callback != null) {
                                callback.onSuccess(accessToken);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onError("accessToken is null");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                        if (callback != null) {
                            callback.onError("request error");
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Same exchange as requestAccessToken with the key pair passed in; only its network error
     * message, accessToken request error, differs.
     */
    private static void requestTokenWithKeys(LifecycleOwner owner, String key, String secret, OcrCallback callback) {
        RxHttp.get("https://aip.baidubce.com/oauth/2.0/token")
                .add("grant_type", "client_credentials")
                .add("client_id", key)
                .add("client_secret", secret)
                .asString()
                .to(RxLife.toMain(owner))
                .subscribe(new DefaultObserver<String>() {
                    @Override
                    public void onNext(String s) {
                        String accessToken = "";
                        try {
                            JSONObject json = new JSONObject(s);
                            accessToken = json.getString("access_token");
                            if (callback != null) {
                                callback.onSuccess(accessToken);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onError("accessToken is null");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                        if (callback != null) {
                            callback.onError("accessToken request error");
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }
}
