/*
 * Reads a quiz XML file with a SAX parser and turns each question element into a QuizData object
 * kept in the list field. The anonymous handler in parse shares its progress through the fields:
 * startElement resets the temp buffer and sets valid so that characters collects text, and
 * endElement stores that text into the current QuizData and clears valid. A question is added to
 * the list only when its closing tag is reached. A flag in the user_data preferences decides
 * whether the file is opened through the content resolver or read directly.
 */
package com.qualelix.raltevia.Utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.qualelix.raltevia.Model.QuizData;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParseXML {
    /**
     * Text is appended to temp only while this is true. A recognised start tag sets it, and its
     * end tag or a failed end step clears it.
     */
    boolean valid;
    QuizData data;
    int option_count;
    String type = "";
    /**
     * Never cleared, so a second parse call on the same instance returns the earlier questions
     * followed by the new ones.
     */
    ArrayList<QuizData> list = new ArrayList<>();
    StringBuilder temp = new StringBuilder();
    Context mContext;

    public ParseXML(Context context) {
        this.mContext = context;
    }

    public ArrayList<QuizData> parse(String file_name) {
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();
            DefaultHandler dh = new DefaultHandler() {
                @Override
                public void characters(char[] ch, int start, int length) throws SAXException {
                    super.characters(ch, start, length);
                    if (valid)
                        temp.append(ch, start, length);
                }

                @Override
                public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
                    super.startElement(uri, localName, qName, attributes);

                    if (qName.equalsIgnoreCase("question")) {
                        option_count = 0;
                        temp.setLength(0);
                        type = "";
                        data = new QuizData();
                        data.setId(attributes.getValue("id"));
                        // Every new question starts with a fresh QuizData, an option counter of
                        // zero and an empty type.
                        valid = true;
                    } else if (qName.equalsIgnoreCase("q")) {
                        temp.setLength(0);
                        type = attributes.getValue("type");
                        // A missing type attribute defaults to text. The type becomes the value of
                        // the one-entry map built in endElement.
                        if (type == null)
                            type = "text";
                        valid = true;
                    } else if (qName.equalsIgnoreCase("options")) {
                        // Creates the list that each closing option tag appends to.
                        data.options = new ArrayList<>();
                    } else if (qName.equalsIgnoreCase("option")) {
                        temp.setLength(0);
                        option_count++;
                        type = attributes.getValue("type");
                        if (type == null)
                            type = "text";

                        // Any answer attribute marks the option, whatever its value. option_count
                        // is 1-based here, so the third option gives setAnswer(2).
                        String isAnswer = attributes.getValue("answer");
                        if (isAnswer != null)
                            data.setAnswer(option_count - 1);
                        valid = true;
                    } else if (qName.equalsIgnoreCase("duration")) {
                        temp.setLength(0);
                        valid = true;
                    }
                }

                @Override
                public void endElement(String uri, String localName, String qName) throws SAXException {
                    super.endElement(uri, localName, qName);

                    try {
                        if (qName.equalsIgnoreCase("question")) {
                            list.add(data);
                            valid = false;
                        } else if (qName.equalsIgnoreCase("q")) {
                            HashMap<String, String> temp_data = new HashMap<>();
                            // The map holds one entry, with the buffered text as key and the type
                            // as value.
                            temp_data.put(temp.toString(), type);
                            data.setQuestion(temp_data);
                            valid = false;
                        } else if (qName.equalsIgnoreCase("option")) {
                            HashMap<String, String> temp_data = new HashMap<>();
                            temp_data.put(temp.toString(), type);
                            data.options.add(temp_data);
                            valid = false;
                        } else if (qName.equalsIgnoreCase("duration")) {
                            data.setDuration(temp.toString());
                            valid = false;
                        }
                    } catch (Exception e) {
                        // A failing end step is only printed, and parsing goes on with the next
                        // element.
                        e.printStackTrace();
                        valid = false;
                    }
                }
            };
            SharedPreferences userData = mContext.getSharedPreferences("user_data", Context.MODE_PRIVATE);
            boolean valid_for_uri = userData.getBoolean("valid_for_uri", false);
            // True opens a stream through the content resolver for a file Uri built from the path.
            // False hands the File straight to the parser.
            if (valid_for_uri) {
                InputStream is = mContext.getContentResolver().openInputStream(Uri.fromFile(new File(file_name)));
                sp.parse(is, dh);
            } else {
                File file = new File(file_name);
                sp.parse(file, dh);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception above is only printed, so the caller gets the questions completed before
        // the failure, possibly none.
        return list;
    }
}
