/*
 * Keeps remembered login data: the last user name and a most-recently-used list of
 * account/password maps capped at three by addUserAccountPsd. fromXML rebuilds both from an OAuth
 * document, and toXML writes them back in the same shape. That shape is a User element plus one
 * ComboUser element per entry, with account and psd attributes, so the two methods round-trip.
 */
package com.alrano.android.mgsdk.mvc.model;

import android.util.Xml;

import com.alrano.util.mix.StringUtil;
import com.alrano.util.mix.XmlElementSelector;
import com.alrano.util.mix.XmlUtil;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.xmlpull.v1.XmlSerializer;

public class OAuthFileInfo {
    public String User;

    /**
     * Search result holder; index stays -1 and element stays null when nothing matches.
     */
    public static class ElementAndIndex<T>{
        public int index = -1;
        public T element = null;
    }

    public ArrayList<HashMap<String,String>> ComboUserList = new ArrayList<>();

    // Moves the account to the front of the list, keeping at most three entries
    public void addUserAccountPsd(String acc,String psd){

        if(ComboUserList == null)
            ComboUserList = new ArrayList<>();

        // An existing entry is moved to index 0 and its map is reused, so a new password
        // overwrites the old one. Example: with [a,b,c], adding b gives [b,a,c]; adding d then
        // gives [d,b,a,c], and the size check drops c.
        ElementAndIndex<HashMap<String,String>> ei = findAccount(acc);
        HashMap<String,String> hash = ei.element;
        if(hash == null){
            hash = new HashMap<>();
            ComboUserList.add(0,hash);
        }
        else{
            ComboUserList.remove(ei.index);
            ComboUserList.add(0,hash);
        }
        hash.put("account",acc);
        hash.put("psd",psd);

        if(ComboUserList.size() > 3)
            ComboUserList.remove(ComboUserList.size()-1);
    }

    /**
     * Linear search in which the first matching account wins; acc must not be null, because
     * acc.equals is called on it.
     */
    public ElementAndIndex<HashMap<String,String>> findAccount(String acc){
        ElementAndIndex<HashMap<String,String>> ei = new ElementAndIndex<>();
        for(int i=0,n=ComboUserList.size();i<n;i++){
            HashMap<String,String> hash = ComboUserList.get(i);
            if(acc.equals(hash.get("account"))){
                ei.index = i;
                ei.element = hash;
                break;
            }
        }
        return ei;
    }

    /**
     * Returns null both when the account is absent and when its entry has no psd.
     */
    public String findPsdByAccount(String acc){

        Map<String,String> hash = findAccount(acc).element;

        if(hash != null)
            return hash.get("psd");
        return null;
    }

    /**
     * A null or empty string leaves the current state untouched; otherwise User and the list are
     * replaced. A parse failure is printed and swallowed, so User may already be set and the list
     * may be only partly filled.
     */
    public void fromXML(String xml) {
        try {
            if (StringUtil.isNullOrEmpty(xml))
                return;
            Element rootElement = XmlUtil.parseString(xml);

            XmlElementSelector xes = new XmlElementSelector(rootElement);
            Element userElement = xes.selectSingleElement("OAuth.User");
            User = userElement != null ? userElement.getTextContent() : null;

            ComboUserList = new ArrayList();

            ArrayList<Element> els = xes.selectElements("OAuth.ComboUser");

            for(Element element : els){

                String account = element.getAttribute("account");
                String psd = element.getAttribute("psd");

                HashMap<String,String> hash = new HashMap<>();
                hash.put("account",account);
                hash.put("psd",psd);

                ComboUserList.add(hash);
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public String toXML(){
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();

        try {
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);

            serializer.startTag("", "OAuth");

            // User is written only when it has non-whitespace text, so fromXML reads it back as
            // null in that case.
            if(!StringUtil.isNullOrWhiteSpace(User)){
                serializer.startTag("", "User");
                serializer.text(User);
                serializer.endTag("", "User");
            }

            for(Map<String,String> hash : ComboUserList){
                serializer.startTag("", "ComboUser");
                serializer.attribute("","account",hash.get("account"));
                serializer.attribute("","psd",hash.get("psd"));
                serializer.endTag("", "ComboUser");
            }
            serializer.endTag("", "OAuth");
            serializer.endDocument();
            return writer.toString();
        } catch (Exception e) {
            e.printStackTrace();
            throw  new RuntimeException(e);
        }
    }

    /**
     * Returns null rather than an empty array when there are no accounts; the order follows the
     * list, most recent first.
     */
    public String[] getAccounts() {

        int n=ComboUserList.size();
        if(n==0)
            return null;
        String[] accounts = new String[n];
        for(int i=0;i<n;i++){
            accounts[i] = ComboUserList.get(i).get("account");
        }
        return accounts;
    }
}
