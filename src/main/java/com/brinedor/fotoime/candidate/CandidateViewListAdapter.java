/*
 * Lays out keyboard suggestion words as list rows of up to four words and sends a tapped word back
 * to the InputView. The constructor copies the candidate list and takes the row height from a
 * quarter of the keyboard view's height and the width from the display. It then runs layoutRows
 * once, which packs the words into rows by length and returns the row count that getCount reports.
 * getView sizes up to four text cells and three 2-pixel spacers per row, using the same length
 * limits, which layoutRows may have switched to CJK values. A click looks the word up again in the
 * candidate list and passes its index to pickSuggestion.
 */
package com.brinedor.fotoime.candidate;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.inputmethod.latin.InputView;
import com.emoji.input.gif.theme.keyboard.R;
import com.brinedor.fotoime.utils.DeviceAppUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CandidateViewListAdapter extends BaseAdapter
{
    /**
     * Used for the key typeface and for pickSuggestion; it is assigned last in the constructor,
     * after layoutRows, which does not read it.
     */
    private final InputView inputView;
    private ArrayList<String> candidates  = new ArrayList<String>();
    /**
     * Filled once by layoutRows in the constructor and never cleared; each entry holds the words
     * of one list item, at most four, and padding rows hold a single blank text.
     */
    private LinkedList<ArrayList<String>> rows = new LinkedList<ArrayList<String>>();
    /**
     * A word must be longer than this to take one slot, so empty words fit no slot size.
     */
    private int minLength = 0;
    /**
     * Length thresholds in characters that decide how many of a row's four slots a word takes;
     * layoutRows lowers them to 4, 7, 10 and 14 when the first word has CJK chars, and getView
     * reads the same values afterwards.
     */
    private int lengthLimit1 = 6;
    private int lengthLimit2 = 14;
    private int lengthLimit3 = 20;
    private int lengthLimit4 = 30;
    /**
     * Set once as a quarter of the keyboard view's height, so four rows together match it; it is 0
     * if that view has not been laid out yet, since getHeight is 0 before layout.
     */
    private int itemHeight = 0;
    private int screenWidth = 0;

    private LayoutInflater inflater;

    /**
     * Returned by layoutRows and equal to the size of rows, because each rows.add there is paired
     * with an increment of rowCount.
     */
    private int count;

    private int textColor ;
    
    public CandidateViewListAdapter(List<String> candidates, InputView inputView,int textColor)
    {
        this.textColor = textColor;
        this.itemHeight = inputView.findViewById(R.id.keyboard_view).getHeight()/4;
        this.screenWidth = DeviceAppUtils.getDisplayWidth(inputView.getContext());
            
        this.candidates.clear();
        this.candidates.addAll(candidates);
        // Precondition: the candidate list must not be empty, since layoutRows reads its first
        // word. Running it before inflater and inputView are set works because it uses only
        // candidates and the length limits.
        this.count = layoutRows();
        inflater = LayoutInflater.from(inputView.getContext());
        this.inputView = inputView;
    }

    
    
    private boolean containsChinese(String str) {
     
        // Null, empty and whitespace-only strings count as having no CJK chars.
        if (str == null || "".equals(str.trim())) {
         
          return false;
         
        }
         
        for (int i = 0; i < str.length(); i++) {
         
          int ch = str.charAt(i);
            
         
          // The test looks at single UTF-16 chars of the CJK ideographs 0x4e00 to 0x9fa5; emoji
          // halves, Hangul and other chars above that block do not count.
          if (ch >= 0x4e00 && ch <= 0x9fa5) {
         
            return true;
         
          }
         
        }
         
        return false;
        
       }
    
    // Packs candidates into rows of four slots; longer candidates take more slots.
    // Returns the number of rows, padded with blank rows up to at least four.
    private int layoutRows()
    {
        // Only the first candidate decides the script; if it has a CJK char, the lower limits
        // apply to every word in the list and to the cell widths in getView.
        if (containsChinese(candidates.get(0))) {
            lengthLimit1 = 4;
            lengthLimit2 = 7;
            lengthLimit3 = 10;
            lengthLimit4 = 14;

        }
        
        // Example with Latin limits: "hi", "hello", "wonderful" and "ok" take 1, 1, 2 and 1 slots,
        // so the first three use up the row (4, 3, 2, 0) and close it. "ok" opens a second row
        // that is closed after the loop, and with rowCount 2 two blank rows are added, giving 4.
        int i = 0;
        int freeSlots = 0;
        int rowCount = 0;
        int length = 0;
        ArrayList<String> row = null;
        // True while a row is open, that is, created but not yet added to rows.
        boolean isNew = false;
        // freeSlots holds how many free slots are left in the current row. With the Latin
        // limits, lengths 1–5 take 1 slot, 6–13 take 2, 14–19 take 3 and 20–29 take 4.
        for(i = 0, freeSlots = 4; i < candidates.size(); i++)
        {
            if(isNew == false)
            {
                row = new ArrayList<String>();
                isNew = true;
            }

            length = candidates.get(i).length();
            // A word that uses up exactly the slots left is added and the row is closed at once. A
            // word that needs more than is left closes the row without it, and i steps back so the
            // same word is tried in a fresh four-slot row. Words of length 0, or of lengthLimit4
            // and more, match no branch and are left out.
            switch (freeSlots)
            {
                case 4:
                {
                    if((length > minLength) && (length <lengthLimit1) )
                    {
                        row.add(candidates.get(i));
                        freeSlots = freeSlots - 1;
                        break;
                    }
                    if((length >= lengthLimit1) && (length < lengthLimit2))
                    {
                        row.add(candidates.get(i));
                        freeSlots = freeSlots - 2;
                        break;
                    }
                    if((length >= lengthLimit2) && (length < lengthLimit3))
                    {
                        row.add(candidates.get(i));
                        freeSlots = freeSlots - 3;
                        break;
                    }
                    // A word of 20 to 29 Latin chars takes all four slots, so it sits alone and
                    // its row closes right away.
                    if((length >= lengthLimit3) && (length < lengthLimit4) )
                    {
                        row.add(candidates.get(i));
                        freeSlots = freeSlots - 4;
                        rows.add(row);
                        freeSlots = 4;
                        isNew = false;
                        rowCount++;
                        break;
                    }
                    break;
                }
                case 3:
                {
                    if((length > minLength) && (length <lengthLimit1))
                    {
                        row.add(candidates.get(i));
                        freeSlots = freeSlots - 1;
                        break;
                    }
                    if((length >= lengthLimit1) && (length < lengthLimit2))
                    {
                        row.add(candidates.get(i));
                        freeSlots = freeSlots - 2;
                        break;
                    }
                    if((length >= lengthLimit2) && (length < lengthLimit3))
                    {
                        row.add(candidates.get(i));
                        freeSlots = freeSlots - 3;
                        rows.add(row);
                        freeSlots = 4;
                        isNew = false;
                        rowCount++;
                        break;
                    }
                    if((length >= lengthLimit3) && (length < lengthLimit4) )
                    {
                        rows.add(row);
                        freeSlots = 4;
                        isNew = false;
                        rowCount++;
                        // Stepping i back one makes the loop's i++ land on the same word again,
                        // which then starts the new row.
                        i = i - 1;
                        break;
                    }
                    break;
                }
                case 2:
                {
                    if((length > minLength) && (length <lengthLimit1))
                    {
                        row.add(candidates.get(i));
                        freeSlots = freeSlots - 1;
                        break;
                    }
                    if((length >= lengthLimit1) && (length < lengthLimit2))
                    {
                        row.add(candidates.get(i));
                        freeSlots = freeSlots - 2;
                        rows.add(row);
                        freeSlots = 4;
                        isNew = false;
                        rowCount++;
                        break;
                    }
                    if((length >= lengthLimit2) && (length < lengthLimit3))
                    {
                        rows.add(row);
                        freeSlots = 4;
                        isNew = false;
                        rowCount++;
                        i = i - 1;
                        break;
                    }
                    if((length >= lengthLimit3) && (length < lengthLimit4) )
                    {
                        rows.add(row);
                        freeSlots = 4;
                        isNew = false;
                        rowCount++;
                        i = i - 1;
                        break;
                    }
                    break;
                }
                case 1:
                {
                    if((length > minLength) && (length <lengthLimit1))
                    {
                        row.add(candidates.get(i));
                        freeSlots = freeSlots - 1;
                        rows.add(row);
                        freeSlots = 4;
                        isNew = false;
                        rowCount++;
                        break;
                    }
                    if((length >= lengthLimit1) && (length < lengthLimit2))
                    {
                        rows.add(row);
                        freeSlots = 4;
                        isNew = false;
                        rowCount++;
                        i = i - 1;
                        break;
                    }
                    if((length >= lengthLimit2) && (length < lengthLimit3))
                    {
                        rows.add(row);
                        freeSlots = 4;
                        isNew = false;
                        rowCount++;
                        i = i - 1;
                        break;
                    }
                    if((length >= lengthLimit3) && (length < lengthLimit4) )
                    {
                        rows.add(row);
                        freeSlots = 4;
                        isNew = false;
                        rowCount++;
                        i = i - 1;
                        break;
                    }
                    break;
                }
                default:
                {
                    break;
                }
            }
        }

        // A row still open after the last word becomes the final row; it is empty if every word
        // since the last close was left out, which getView draws as a size-0 row.
        if(isNew == true)
        {
            rows.add(row);
            rowCount = rowCount + 1;
        }
        // rowCount is at least 1 here for a non-empty list. Two rows get two rows of " ", three
        // rows get one row of "", and one row gets four rows of "", so the total becomes 4, 4 or
        // 5; each padding row has one item and is drawn full width.
        if(rowCount < 4)
        {
            switch (rowCount)
            {
                case 2:
                {
                    for(int j = 0; j < 2; j++)
                    {
                        row = new ArrayList<String>();
                        row.add(" ");
                        rows.add(row);
                        rowCount = rowCount + 1;
                    }
                    break;
                }
                case 3:
                {
                    row = new ArrayList<String>();
                    row.add("");
                    rows.add(row);
                    rowCount = rowCount + 1;
                    break;
                }
                default:
                {
                    for(int j = 0; j < 4; j++)
                    {
                        row = new ArrayList<String>();
                        row.add("");
                        rows.add(row);
                        rowCount = rowCount + 1;
                    }
                    break;
                }
            }
        }
        
        return rowCount;
    }
     
    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Returns the row's word list, not a single word.
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    } 

    private void applyTypeface(TextView textView) {
        // The keyboard view's key typeface is used when present; otherwise the text keeps its default
        // face and an error is logged.
        if(inputView != null && inputView.keyboardView != null && inputView.keyboardView.getKeyTypeface()!=null){
             textView.setTypeface(inputView.keyboardView.getKeyTypeface());
        }else{
            Log.e("CandidateViewListAdapte", "gSkbContainer.mMainKeyboardView.mKeyDrawParams2==null");

        }
    }

   @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
       CandidateViewHolder  viewHolder = null;
       // A new item view is inflated only when none is recycled; its four text cells get the
       // color, key typeface and shared click listener once, and the holder kept as tag lets a
       // recycled view skip these lookups.
       if (convertView == null) {
           viewHolder = new CandidateViewHolder ();
           convertView = inflater.inflate(R.layout.foto_candidateitem_layout, null);
           viewHolder.textOne = (TextView) convertView.findViewById(R.id.tv_one);
           viewHolder.textOne.setTextColor(textColor);
           applyTypeface(viewHolder.textOne);
           viewHolder.textTwo = (TextView) convertView.findViewById(R.id.tv_two);
           viewHolder.textTwo.setTextColor(textColor);
           applyTypeface(viewHolder.textTwo);
           viewHolder.textThree = (TextView) convertView.findViewById(R.id.tv_three);
           viewHolder.textThree.setTextColor(textColor);
           applyTypeface(viewHolder.textThree);
           viewHolder.textFour = (TextView) convertView.findViewById(R.id.tv_four);
           viewHolder.textFour.setTextColor(textColor);
           applyTypeface(viewHolder.textFour);
           viewHolder.spacerOne = (TextView) convertView.findViewById(R.id.candidate_spice_one);
           viewHolder.spacerTwo = (TextView) convertView.findViewById(R.id.candidate_spice_two);
           viewHolder.spacerThree = (TextView) convertView.findViewById(R.id.candidate_spice_three);
           viewHolder.textOne.setOnClickListener(clickListener);
           viewHolder.textTwo.setOnClickListener(clickListener);
           viewHolder.textThree.setOnClickListener(clickListener);
           viewHolder.textFour.setOnClickListener(clickListener);
           convertView.setTag(viewHolder);
       } else {
           viewHolder = (CandidateViewHolder ) convertView.getTag();
       }
       ArrayList<String> rowWords;
       rowWords = rows.get(position);
       
       int totalLength = 0;
       // Each case also hides the spacers it does not use, so a spacer left visible by a wider row
       // is hidden again when the view is recycled.
       switch(rowWords.size())
       {
           // An empty row shows one full-width blank cell.
           case 0:
           {
               viewHolder.textOne.setVisibility(View.VISIBLE);
               viewHolder.textTwo.setVisibility(View.GONE);
               viewHolder.textThree.setVisibility(View.GONE);
               viewHolder.textFour.setVisibility(View.GONE);
               viewHolder.textOne.setText("");
               viewHolder.textOne.setLayoutParams(new LinearLayout.LayoutParams(screenWidth,itemHeight));
               viewHolder.spacerOne.setVisibility(View.GONE);
               viewHolder.spacerTwo.setVisibility(View.GONE);
               viewHolder.spacerThree.setVisibility(View.GONE);
               break;
           }
           // One word, or a padding row, takes the whole screen width.
           case 1:
           {
               viewHolder.textOne.setVisibility(View.VISIBLE);
               viewHolder.textTwo.setVisibility(View.GONE);
               viewHolder.textThree.setVisibility(View.GONE);
               viewHolder.textFour.setVisibility(View.GONE);
               viewHolder.textOne.setText(rowWords.get(0));
               viewHolder.textOne.setLayoutParams(new LinearLayout.LayoutParams(screenWidth,itemHeight));
               viewHolder.spacerOne.setVisibility(View.GONE);
               viewHolder.spacerTwo.setVisibility(View.GONE);
               viewHolder.spacerThree.setVisibility(View.GONE);
               break;
           }
           case 2:
           {
               viewHolder.textOne.setVisibility(View.VISIBLE);
               viewHolder.textTwo.setVisibility(View.VISIBLE);
               viewHolder.textThree.setVisibility(View.GONE);
               viewHolder.textFour.setVisibility(View.GONE);
               viewHolder.textOne.setText(rowWords.get(0));
               viewHolder.textTwo.setText(rowWords.get(1));
               // Only the first word's length picks the split, with the limits layoutRows used.
               // Example with screenWidth 1080 and a 4-char first word under Latin limits: the
               // first cell gets 1080/4-2 = 268, the spacer 2 and the second cell 810, together
               // 1080.
               totalLength = rowWords.get(0).length();
               if((totalLength > minLength) && (totalLength <lengthLimit1))
               {
                   viewHolder.textOne.setLayoutParams(new LinearLayout.LayoutParams(screenWidth/4-2,itemHeight));
                   viewHolder.textTwo.setLayoutParams(new LinearLayout.LayoutParams(screenWidth*3/4,itemHeight));
               }
               else if((totalLength >= lengthLimit1) && (totalLength < lengthLimit2))
               {
                   viewHolder.textOne.setLayoutParams(new LinearLayout.LayoutParams(screenWidth/2-2,itemHeight));
                   viewHolder.textTwo.setLayoutParams(new LinearLayout.LayoutParams(screenWidth/2,itemHeight));
               }
               else
               {
                   viewHolder.textOne.setLayoutParams(new LinearLayout.LayoutParams(screenWidth*3/4-2,itemHeight));
                   viewHolder.textTwo.setLayoutParams(new LinearLayout.LayoutParams(screenWidth/4,itemHeight));
               }
               viewHolder.spacerOne.setLayoutParams(new LinearLayout.LayoutParams(2,LinearLayout.LayoutParams.FILL_PARENT));
               viewHolder.spacerOne.setVisibility(View.VISIBLE);
               viewHolder.spacerTwo.setVisibility(View.GONE);
               viewHolder.spacerThree.setVisibility(View.GONE);
               break;
           }
           case 3:
           {
               viewHolder.textOne.setVisibility(View.VISIBLE);
               viewHolder.textTwo.setVisibility(View.VISIBLE);
               viewHolder.textThree.setVisibility(View.VISIBLE);
               viewHolder.textFour.setVisibility(View.GONE);
               viewHolder.textOne.setText(rowWords.get(0));
               viewHolder.textTwo.setText(rowWords.get(1));
               viewHolder.textThree.setText(rowWords.get(2));
               
               int totalLength1 = 0;
               int totalLength2 = 0;
               
               totalLength1 = rowWords.get(0).length();
               totalLength2 = rowWords.get(1).length();
               // The loop keeps the largest of the three lengths; the checks below test word one,
               // then word two, and give the half-width cell to the first that matches, else to
               // word three. Example lengths 5, 8, 8: the longest is 8, which is not word one's 5
               // but equals word two's, so the second cell gets half the width.
               int longestLength = totalLength1;
               for(int m = 1; m < 3; m++)
               {
                   if(longestLength <= rowWords.get(m).length())
                   {
                       longestLength = rowWords.get(m).length();
                   }
               }
               
               if(longestLength == totalLength1)
               {
                   viewHolder.textOne.setLayoutParams(new LinearLayout.LayoutParams(screenWidth/2-2,itemHeight));
                   viewHolder.textTwo.setLayoutParams(new LinearLayout.LayoutParams(screenWidth/4-2,itemHeight));
                   viewHolder.textThree.setLayoutParams(new LinearLayout.LayoutParams(screenWidth/4,itemHeight));
               }
               else if(longestLength == totalLength2)
               {
                   viewHolder.textOne.setLayoutParams(new LinearLayout.LayoutParams(screenWidth/4-2,itemHeight));
                   viewHolder.textTwo.setLayoutParams(new LinearLayout.LayoutParams(screenWidth/2-2,itemHeight));
                   viewHolder.textThree.setLayoutParams(new LinearLayout.LayoutParams(screenWidth/4,itemHeight));
               }
               else
               {
                   viewHolder.textOne.setLayoutParams(new LinearLayout.LayoutParams(screenWidth/4-2,itemHeight));
                   viewHolder.textTwo.setLayoutParams(new LinearLayout.LayoutParams(screenWidth/4-2,itemHeight));
                   viewHolder.textThree.setLayoutParams(new LinearLayout.LayoutParams(screenWidth/2,itemHeight,screenWidth/2));
               }
               viewHolder.spacerOne.setLayoutParams(new LinearLayout.LayoutParams(2,LinearLayout.LayoutParams.FILL_PARENT));
               viewHolder.spacerTwo.setLayoutParams(new LinearLayout.LayoutParams(2,LinearLayout.LayoutParams.FILL_PARENT));
               viewHolder.spacerOne.setVisibility(View.VISIBLE);
               viewHolder.spacerTwo.setVisibility(View.VISIBLE);
               viewHolder.spacerThree.setVisibility(View.GONE);
               break;
           }
           default:
           {
               // A row holds at most four words, because each word takes at least one of the four
               // slots.
               viewHolder.textOne.setVisibility(View.VISIBLE);
               viewHolder.textTwo.setVisibility(View.VISIBLE);
               viewHolder.textThree.setVisibility(View.VISIBLE);
               viewHolder.textFour.setVisibility(View.VISIBLE);
               viewHolder.textOne.setText(rowWords.get(0));
               viewHolder.textTwo.setText(rowWords.get(1));
               viewHolder.textThree.setText(rowWords.get(2));
               viewHolder.textFour.setText(rowWords.get(3));
               viewHolder.textOne.setLayoutParams(new LinearLayout.LayoutParams(screenWidth/4-2,itemHeight));
               viewHolder.textTwo.setLayoutParams(new LinearLayout.LayoutParams(screenWidth/4-2,itemHeight));
               viewHolder.textThree.setLayoutParams(new LinearLayout.LayoutParams(screenWidth/4-2,itemHeight));
               // The last cell has no spacer after it, so it keeps the full quarter while the
               // first three give 2 pixels each to their spacers. With 1080: 3 × 268 + 3 × 2 + 270
               // = 1080.
               viewHolder.textFour.setLayoutParams(new LinearLayout.LayoutParams(screenWidth/4,itemHeight));
               viewHolder.spacerOne.setLayoutParams(new LinearLayout.LayoutParams(2,LinearLayout.LayoutParams.FILL_PARENT));
               viewHolder.spacerTwo.setLayoutParams(new LinearLayout.LayoutParams(2,LinearLayout.LayoutParams.FILL_PARENT));
               viewHolder.spacerThree.setLayoutParams(new LinearLayout.LayoutParams(2,LinearLayout.LayoutParams.FILL_PARENT));
               viewHolder.spacerOne.setVisibility(View.VISIBLE);
               viewHolder.spacerTwo.setVisibility(View.VISIBLE);
               viewHolder.spacerThree.setVisibility(View.VISIBLE);
               break;
           }
       }
       return convertView;
    }
    
    /**
     * Kept as the item view's tag, so getView reuses the looked-up cells and spacers instead of
     * calling findViewById again.
     */
    public final class CandidateViewHolder  {
        TextView textOne;
        TextView spacerOne;
        TextView textTwo;
        TextView spacerTwo;
        TextView textThree;
        TextView spacerThree;
        TextView textFour;
    }
    
    public View.OnClickListener clickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            TextView textView = (TextView) v;
            
            // The word is found again by its text: indexOf returns the first match, so a repeated
            // word resolves to its earliest position. Text not in the list, such as a padding
            // row's blank, gives -1, and that value is passed on.
            int position = candidates.indexOf(textView.getText().toString());
            inputView.pickSuggestion(position);
        }

    };
}
