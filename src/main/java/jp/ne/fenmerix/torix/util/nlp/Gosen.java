/*
 * Extracts nouns from Japanese text with the Sen morphological analyzer (net.java.sen), returning
 * each noun's base form, or its surface form when the base form is "*". toNounCounter tallies that
 * list for word-frequency use.
 */
package jp.ne.fenmerix.torix.util.nlp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.ne.fenmerix.torix.util.Counter;

import net.java.sen.SenFactory;
import net.java.sen.StringTagger;
import net.java.sen.dictionary.Morpheme;
import net.java.sen.dictionary.Token;

public class Gosen {
	
	public static List<String> toNounList(String sentence){
		List<String> wordList = new ArrayList<String>();
		// A new tagger is obtained on every call; an IOException during analysis is printed and
		// the nouns gathered so far are returned.
		StringTagger tagger = SenFactory.getStringTagger(null, false);

		try {
			List<Token> list = new ArrayList<Token>();
			list = tagger.analyze(sentence, list);
			
			for(Token token : list) {
				Morpheme m = token.getMorpheme();
				String p = m.getPartOfSpeech();
				
				// Keeps any part-of-speech tag containing 名詞 except the listed subtypes and any
				// tag containing 非自立.
				if ( p.contains("名詞") 
					&& !p.equals("名詞-サ変接続")   
				    && !p.equals("名詞-接尾-形容動詞語幹") 
				    && !p.equals("名詞-接尾-一般") 
				    && !p.equals("名詞-数")
				    && !p.equals("名詞-副詞可能")
				    && !p.equals("接頭詞-名詞接続")
				    && !p.equals("名詞-接尾-副詞可能")
				    && !p.equals("接頭詞-名詞接続")
				    && !p.contains("非自立")
				    ){
					String baseForm = m.getBasicForm();
					
					if ( baseForm.equals("*") ){
						wordList.add(token.getSurface());
					}else{
						wordList.add(baseForm);
					}
				}
			}

			
		}catch(IOException e) {
			e.printStackTrace();
		}
		
		return wordList;
	}
	
    public static Counter<String> toNounCounter(String sentence){
	     Counter<String> wordCounter = new Counter<String>();

		for (String word : toNounList(sentence)){
			wordCounter.add(word);
		}
		
		return wordCounter;
	}
	
}
