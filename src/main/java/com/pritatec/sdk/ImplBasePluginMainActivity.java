/*
 * Hosts the Unity player and keeps a word dictionary for in-game text. onCreate first copies asset
 * folders to storage. It then loads key|value lines into translated, from a file in getFilesDir()
 * and then from the asset dictionary.txt. Next it runs each line of the asset this_game_word
 * through save, which queues unknown text in waite_translate. A Timer then translates queued
 * entries, appends them to dic_data and rewrites the dictionary file, so later launches start from
 * the grown file. onTranslate returns a known translation or queues the text; messages passed to
 * onJniCall reach callJava on the main thread through handler.
 */
package com.pritatec.sdk;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Window;

import com.unity3d.player.UnityPlayerActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImplBasePluginMainActivity extends UnityPlayerActivity implements JniBridge {
    /**
     * Tag for messages that handler routes to callJava.
     */
    static final int HANDLER_MSG_CALLJAVA = 1000;
    static {
        // Loaded in the static initializer so the native methods exist before attachBaseContext
        // calls mInit.
        System.loadLibrary("game");
    }
    /**
     * The timer runs a pass only while this is below the queue size.
     */
    private int index = 0;
    /**
     * True for the length of a timer pass; a pass starts only when it is false.
     */
    private boolean isTranslateRunning = false;
    private Timer timer;
    /**
     * Full text of the dictionary file; the timer appends new pairs here and writes the whole
     * string back.
     */
    String dic_data= "";
    /**
     * Queue of cleaned text awaiting translation; save puts the value "1" and the timer handles
     * only entries with that value.
     */
    HashMap<String , String> waite_translate = new HashMap<>();
    /**
     * Lookup table from source text to translation, filled from the file, then the asset, then the
     * timer.
     */
    HashMap<String , String> translated = new HashMap<>();
    HashMap<String , String> wordgroup = new HashMap<>();

    @Override
    public void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // Passes the context to native code before onCreate runs.
        mInit(context);
    }

    /**
     * Logs each frame of the current stack under the tag "test", one line per frame.
     */
    private static void printCallStack() {  
        Throwable ex = new Throwable();
        StackTraceElement[] stackElements = ex.getStackTrace();  
        if (stackElements != null) {  
            for (StackTraceElement stackElement : stackElements) {
                Log.e("test",stackElement.getClassName()+"/t"+stackElement.getFileName()+"/t"+stackElement.getLineNumber()+"/t"+stackElement.getMethodName());
            }
        }
    }
    /**
     * Returns "" when there is no active or available network; the timer treats "" as a failure
     * and keeps the entry queued.
     */
    private String translation(String msg){

        ConnectivityManager connectionManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable()) {
            return GoogleTranslateUtil.getInstance().request(msg);
        } else {
            return "";
            // 当前无网络
        }

    }

    /**
     * Returns the file text with blank and whitespace-only lines dropped, each kept line ending in
     * "\n"; e.g. "a|b", "", "c|d" gives "a|b\nc|d\n". A missing file is caught as an IOException,
     * so a first run yields "".
     */
    public static String reader (String path) throws IOException {

        String dic_data = "";
        try {
            FileReader fileReader = new FileReader(path);
            BufferedReader br = new BufferedReader(fileReader);
            String line;

            while ((line = br.readLine()) != null) {
                if (!line.trim().isEmpty() ){
                        dic_data = dic_data + line + "\n";
                }
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return dic_data;
    }

    /**
     * Fills dic from lines of the form key|value and always returns ""; the result is in dic.
     */
    public static String readerdata (String path , HashMap<String, String> dic) throws IOException {

        String dic_data = "";
        try {
            FileReader fileReader = new FileReader(path);
            BufferedReader br = new BufferedReader(fileReader);
            String line;

            while ((line = br.readLine()) != null) {
                // split takes a regex, so the bar is escaped; trailing empty parts are dropped, so
                // "a|" gives one part and "a|b|c" gives three, and both are skipped.
                String[] text = line.split("\\|");
                if (text.length == 2){
                    String key = text[0].trim();
                    String value = text[1].trim();
                    // A value written as two double-quote characters stores an empty translation.
                    if  (value.equals("\"\"")) {
                        dic.put(key, "");
                    } else {
                        // Both branches store the value, so a later line for the same key
                        // overrides the earlier one; the duplicate is only logged.
                        if (dic.containsKey(key)){
                            dic.put(key, value);
                            Log.e("textlate", "重复 key 值 text1：" +text[0] + " text2: " +text[1]);
                        } else {
                            dic.put(key, value);
                        }

                    }
                    Log.e("textlate","text1：" +text[0] + " text2: " +text[1]);
                }

            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return dic_data;
    }


    /**
     * Parses an asset with the same key|value rules as readerdata. It returns all lines joined
     * with no separator, or "" on any exception; because onCreate calls it after readerdata, asset
     * entries override file entries with the same key.
     */
    public String getFromAssets(String fileName ,HashMap<String, String> dic){
        try {
            InputStreamReader inputReader = new InputStreamReader( getResources().getAssets().open(fileName) );
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line="";
            String result="";
            while((line = bufReader.readLine()) != null) {
                String[] text = line.split("\\|");

                if (text.length == 2) {
                    String key = text[0].trim();
                    String value = text[1].trim();
                    if (value.equals("\"\"")) {
                        dic.put(key, "");
                    } else {
                        if (dic.containsKey(key)) {
                            dic.put(key, value);
                            Log.e("textlate", "重复 key 值 text1：" + text[0] + " text2: " + text[1]);
                        } else {
                            dic.put(key, value);
                        }
                    }
                    Log.e("textlate","text1：" +text[0] + " text2: " +text[1]);
                }

                result += line;
            }
            bufReader.close();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Only lines without a bar (one part after split) are taken, so dictionary-style lines are
     * skipped. Empty and single-character lines are skipped too; each other line is cleaned,
     * lowercased and passed to save, which queues it if unknown. It returns the lines joined with
     * no separator.
     */
    public String wait_translate(String fileName , HashMap<String, String> dic ){
        try {
            InputStreamReader inputReader = new InputStreamReader( getResources().getAssets().open(fileName) );
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line="";
            String result="";

            while((line = bufReader.readLine()) != null) {
                String[] text = line.split("\\|");
                if (text.length == 1) {
                    String key = text[0].trim();
                    if ((!key.equals("")) && key.length() != 1) {
                        Log.e("wait_translate", "text1：" +text[0]);
                        key = remove_special(key);
                        String word = key.toLowerCase();
                        save(word);
                    }
                }
                result += line;
            }
            bufReader.close();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void copyFilesFromAssets(Context context, String oldPath, String newPath) {


        try {
            Log.e("javafile","srcpath="+oldPath+" dstpath"+newPath);
            // AssetManager.list gives no entries for a file, so a path with no listed children is
            // copied as a file.
            String[] fileNames = context.getAssets().list(oldPath);//获取assets目录下的所有文件及目录名
            File dst = new File(newPath);
            if (fileNames.length > 0) {//如果是目录

                if (!dst.exists()) {
                    dst.mkdirs();
                }


                for (String fileName : fileNames) {

                    // Recurses with the same relative name under both roots, mirroring the asset
                    // tree.
                    copyFilesFromAssets(context, oldPath + "/" + fileName, newPath + "/" + fileName);
                }
            } else {//如果是文件
                // Removes any earlier copy before writing the new one.
                dst.delete();
                try (InputStream is = context.getAssets().open(oldPath);
                     FileOutputStream fos = new FileOutputStream(newPath)) {
                    // Copies in 409,600-byte chunks, writing only the count read each time.
                    byte[] buffer = new byte[1024 * 400];
                    int byteCount = 0;
                    while ((byteCount = is.read(buffer)) != -1) {//循环从输入流读取 buffer字节
                        fos.write(buffer, 0, byteCount);//将读取的输入流写入到输出流
                    }
                    fos.flush();//刷新缓冲区
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("javafile",e.toString());
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, while the window can still take feature requests.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        try {
            // Fills mAtlasData before Unity starts; an IOException here also skips the obb copy
            // below.
            preReadAtlas();
            // The asset folder is copied into the obb directory only when this file is absent, so
            // later launches skip it.
            File dst = new File(getObbDir().getPath() + "/main.61.com.shoujocity.sc3d.obb");

            if (dst.exists()){
                Log.e("javafile","dst cunzai" + dst);
            } else {
                Log.e("javafile","bu dst cunzai" + dst);
                copyFilesFromAssets(this ,"111", getObbDir().getPath() );
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        // The dictionary file the timer keeps rewriting.
        String file=getFilesDir() + "/dictionary.txt";
        try {
            // readerdata fills the map, reader keeps the raw text for appending, and the asset
            // dictionary is applied last so it wins on duplicate keys.
            readerdata(file, translated);
            dic_data= reader(file);
            getFromAssets("dictionary.txt", translated);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Copies the asset folder model into the files directory on every launch, replacing
        // earlier copies.
        copyFilesFromAssets(this ,"model", getFilesDir().getPath() );

        // Queues untranslated game lines before the timer starts.
        wait_translate("this_game_word", waite_translate );

        // Unity starts only after all data above is loaded.
        super.onCreate(savedInstanceState);

        mRegister(getApplication());
        registerCallBack(this);
        // Runs on the Timer thread every 2000 ms, starting at once, until onDestroy. Each pass
        // translates at most one entry, then rewrites the whole file.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                // Passes that find the queue empty or a pass still running do nothing, not even a
                // file write.
                if (index < waite_translate.size() && isTranslateRunning == false){
                    isTranslateRunning = true;

                    Set<String> keySet = waite_translate.keySet();
                    Iterator<String> iter = keySet.iterator();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        // Entries whose value is not "1" are passed over; the first "1" entry in
                        // HashMap order is the one translated.
                        if (! waite_translate.get(key).equals("1")) continue;
                        key = remove_special(key);
                        String result = translation(key);
                        // Dots are stripped from the result, e.g. "Hello." becomes "Hello".
                        result = result.replace(".","");
                        // An empty result leaves the entry queued for a later pass.
                        if (! result.equals("")){
                            translated.put(  key, result);
                            // A key that already starts a line of dic_data is not appended again.
                            // The parsers trim the leading space.
                            if (! ("\n" + dic_data.replace("\n ", "\n")).contains("\n" + key + "|")){
                                // readLine treats "\r\n" as one line break, so the pair reads back
                                // as its own line.
                                dic_data = dic_data + "\r\n " + key + "|" + result;
                            }

                            waite_translate.remove(key);

                        }
                        // 每次只翻译一个待翻译的词
                        break;
                    }
                    // Written with append false, so each pass replaces the file with the full
                    // dic_data.
                    BufferedWriter out = null;
                    try {
                        out = new BufferedWriter(new OutputStreamWriter(
                                new FileOutputStream(file, false)));
                        Log.e("mili_file","data: " + dic_data);
                        out.write( dic_data );
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (out != null) {
                                out.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    isTranslateRunning = false;
                }

            }
        }, 0, 2000);

    }

    @Override
    protected void onDestroy() {
        // Stops further passes; a pass already running still finishes.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public void onJniCall(String msg) {
        // Hands msg to handler so callJava runs on the main thread, whatever thread calls this.
        Message message = new Message();
        message.what = HANDLER_MSG_CALLJAVA;
        message.obj = msg;
        handler.sendMessage(message);
    }

    /**
     * "inner_ad" reports a rewarded result to native code at once; every message is then passed to
     * Logger.log.
     */
    public void callJava(String msg) {
        switch (msg) {
            case "Interstitial":
                break;
            case "inner_ad":
                onACB( msg,true );
                break;
            default:
                break;
        }

        Logger.log(msg);
    }

    /**
     * Atlas bytes keyed by asset file name with ".png" removed, e.g. "a.png" becomes "a".
     */
    private Map<String, byte[]>  mAtlasData;

    /**
     * Reads each asset in set_png whole into memory, sizing the buffer from available() and
     * filling it with a single read call.
     */
    private void  preReadAtlas() throws IOException {
        String [] atlas = getAssets().list("set_png");

        mAtlasData = new HashMap<>();

        for (String file : atlas) {
            InputStream in = getResources().getAssets().open("set_png/"+file);
            int length = in.available();
            byte[] buffer = new byte[length];
            Log.e("mili_image" , "preload atlas : " + file);
            in.read(buffer);
            in.close();
            mAtlasData.put(file.replace(".png",""), buffer);
        }
        Log.e("mili_image" , "preload atlas complete! ");
    }

    /**
     * Returns the preloaded bytes for a name without ".png", or null when it is unknown.
     */
    private byte[] readpng(String file){
        if (mAtlasData.get(file) != null) {
            return mAtlasData.get(file);
        }
        return null;
    }



    /**
     * Bound to the main looper, so callJava runs on the UI thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            if(msg.what == HANDLER_MSG_CALLJAVA){
                String cmsg = (String)msg.obj;
                callJava(cmsg);
            }
            super.handleMessage(msg);
        }
    };


    /**
     * Implemented in the library loaded in the static block.
     */
    public native void mInit(Context c);
    public native void mRegister(Application o);
    public native void registerCallBack(Object o);
    public native void onACB(String pos,boolean rewarded);

    /**
     * The whole string must match: true only when every character is CJK punctuation, whitespace
     * or an ideograph in U+4E00 to U+9FA5, e.g. "你好" is true and "a你" is false.
     */
    public boolean isContainChinese(String str) {

        Pattern p = Pattern.compile(
                "[。；，：“”（）、？《》一-龥\\s！]{1,}"
        );
        Matcher m = p.matcher(str);
        if (m.matches()) {
            return true;
        }
        return false;
    }
    /**
     * True when any run of two ASCII letters occurs, e.g. "ok" is true and "a1b" is false.
     */
    public boolean isContainEnglish(String str) {

        Pattern p = Pattern.compile(
                "[A-Za-z]{2,}"
        );
        Matcher m = p.matcher(str);
        if (!m.find()) {
            return false;
        }
        return true;
    }

    /**
     * True when the whole string fits any of the full-match patterns (punctuation, CJK, digits
     * with .$:, speeds, "lv" plus any character and digits, digits with m) or contains a color,
     * sprite or size tag fragment or "@". In save, true sends text to the tagged-text branch.
     */
    public boolean isNumberic(String str) {
        Pattern pattern1 = Pattern.compile("\\p{P}");
        Pattern pattern2 = Pattern.compile("[。；，：“”（）、？《》一-龥\\s！]{1,}");
        Pattern pattern3 = Pattern.compile("[\\p{P} +一-龥]{1,}");
        Pattern pattern4 = Pattern.compile("[0-9.\\$:,]{1,}");
        Pattern pattern5 = Pattern.compile("[0-9 ]*kph");
        Pattern pattern6 = Pattern.compile("</color>\\\"|<color|<sprite|<size");
        Pattern pattern7 = Pattern.compile("[0-9]*km/h");
        Pattern pattern8 = Pattern.compile("lv.[0-9]*");
        Pattern pattern9 = Pattern.compile("[0-9mM]{1,}");

        Pattern pattern10 = Pattern.compile("@");

        return pattern1.matcher(str).matches() || pattern2.matcher(str).matches() || pattern3.matcher(str).matches() || pattern4.matcher(str).matches() || pattern5.matcher(str).matches() || pattern6.matcher(str).find() || pattern7.matcher(str).matches() || pattern8.matcher(str).matches() || pattern9.matcher(str).matches() || pattern10.matcher(str).find();
    }





    /**
     * Strips real CR and LF, the two-character escapes \r and \n, double quotes and leftover
     * backslashes, then unwraps a color tag, e.g. "<color=#fff>Hi</color>" becomes "Hi".
     */
    public String remove_special(String content) {
        String ret = content.replaceAll("\n", "");
        ret = ret.replaceAll("\\r", "");
        // Must run before the backslash removal, or "\r" would be left as "r".
        ret = ret.replaceAll("\\\\r", "");
        ret = ret.replaceAll("\\\\n", "");
        ret = ret.replaceAll("\"", "");
        ret = ret.replaceAll("\\\\", "");
        ret = ret.replaceAll("\\<color\\=.*.?\\>(.*.?)</color>", "$1");
        return ret;
    }

    /**
     * Returns a translation, or "" after queueing the text. Text without two consecutive ASCII
     * letters is neither looked up nor queued.
     */
    public String save(String content){

        if (! isContainEnglish(content)) return "";
        String ret = content;
        if (isNumberic(ret)) {
            // Requires a ",<" that comes after the first ">".
            if (ret.indexOf(">") + 1 <= ret.indexOf(",<") && ret.indexOf(",<") != -1) {
                // Takes the text between the first ">" and a ",<" after it, e.g. "<x>hello,<y>"
                // gives "hello". It and its translation are replaced as plain text.
                String wait_trans = ret.substring(ret.indexOf(">") + 1, ret.indexOf(",<"));
                // Text that is already Chinese is not queued.
                if (isContainChinese(wait_trans)) return "";
                if (translated.containsKey(wait_trans)){
                    return ret.replace(wait_trans, translated.get(wait_trans));
                } else {
                    wait_trans = remove_special( wait_trans);
                    waite_translate.put(wait_trans, "1");
                    return "";
                }

            } else if(ret.contains("<color=")){
                ret = remove_special(ret);
                if (translated.containsKey(ret)){
                    return translated.get(ret);
                } else {
                    waite_translate.put(ret, "1");
                    return "";
                }
            }
            // Other tagged or numeric text is neither looked up nor queued.
            return "";
        }
        // Plain text is looked up here. Unknown plain text is queued.
        ret = ret.trim();
        // Drops the two-character \r escape before the general cleanup.
        ret = ret.replaceAll("\\\\r", "");
        ret = remove_special(ret);

        if (translated.containsKey(ret)){
            return translated.get(ret);
        } else {
            ret = remove_special(ret);
            waite_translate.put(ret, "1");
            return "";
        }



    }

    /**
     * Lowercases and removes newlines, as wait_translate does, so only lowercase dictionary keys
     * can match.
     */
    public String onTranslate(String word){

        return save( word.toLowerCase().replaceAll("\n", ""));
    }
}
