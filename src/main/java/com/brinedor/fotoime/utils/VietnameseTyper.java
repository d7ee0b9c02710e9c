/*
 * Rewrites the word being typed when a tone or modifier key arrives and returns the new word as a
 * String. Six parallel tables hold 24 vowels in plain form and with grave, acute, hook, tilde and
 * dot tones, and applyTone moves a vowel between them by finding its index with findVowelIndex and
 * reading the same slot in the key's table. typeChar decides which char of the word takes the
 * tone, while addModifier uses modifyVowel to change the rightmost char that accepts the key,
 * keeping any tone. When no char takes the key, it is appended as typed.
 */
package com.brinedor.fotoime.utils;

import android.text.TextUtils;

public class VietnameseTyper {
    // the char typed into an empty word
    public static int lastChar;

    /**
     * Index i in every tone table below is baseVowels[i] with that tone; slots 0-11 are lowercase
     * and 12-23 the same vowels in uppercase, so case is kept when a tone is added or removed.
     */
    int[] baseVowels = {
            'a', 'ă', 'â', 'e', 'ê', 'i', 'o', 'ô', 'ơ', 'u',
            'ư', 'y',
            'A', 'Ă', 'Â', 'E', 'Ê', 'I', 'O', 'Ô', 'Ơ', 'U',
            'Ư', 'Y'
    };

    int[] graveVowels = {
            'à', 'ằ', 'ầ', 'è', 'ề', 'ì', 'ò', 'ồ', 'ờ', 'ù',
            'ừ', 'ỳ',
            'À', 'Ằ', 'Ầ', 'È', 'Ề', 'Ì', 'Ò', 'Ồ', 'Ờ', 'Ù',
            'Ừ', 'Ỳ'
    };

    int[] acuteVowels = {
            'á', 'ắ', 'ấ', 'é', 'ế', 'í', 'ó', 'ố', 'ớ', 'ú',
            'ứ', 'ý',
            'Á', 'Ắ', 'Ấ', 'É', 'Ế', 'Í', 'Ó', 'Ố', 'Ớ', 'Ú',
            'Ứ', 'Ý'
    };

    int[] hookVowels = {
            'ả', 'ẳ', 'ẩ', 'ẻ', 'ể', 'ỉ', 'ỏ', 'ổ', 'ở', 'ủ',
            'ử', 'ỷ',
            'Ả', 'Ẳ', 'Ẩ', 'Ẻ', 'Ể', 'Ỉ', 'Ỏ', 'Ổ', 'Ở', 'Ủ',
            'Ử', 'Ỷ'
    };

    int[] tildeVowels = {
            'ã', 'ẵ', 'ẫ', 'ẽ', 'ễ', 'ĩ', 'õ', 'ỗ', 'ỡ', 'ũ',
            'ữ', 'ỹ',
            'Ã', 'Ẵ', 'Ẫ', 'Ẽ', 'Ễ', 'Ĩ', 'Õ', 'Ỗ', 'Ỡ', 'Ũ',
            'Ữ', 'Ỹ'
    };

    int[] dotVowels = {
            'ạ', 'ặ', 'ậ', 'ẹ', 'ệ', 'ị', 'ọ', 'ộ', 'ợ', 'ụ',
            'ự', 'ỵ',
            'Ạ', 'Ặ', 'Ậ', 'Ẹ', 'Ệ', 'Ị', 'Ọ', 'Ộ', 'Ợ', 'Ụ',
            'Ự', 'Ỵ'
    };

    // chars that carry a modifier
    public int[] modifiedVowels = {
            'ă', 'ơ', 'ư', 'â', 'đ', 'ê', 'ô', 'Ă', 'Ơ', 'Ư',
            'Â', 'Đ', 'Ê', 'Ô'
    };

    // keys that add a modifier: a, o, u, d, e, w
    public int[] modifierKeys = {
            97, 111, 117, 100, 101, 119, 65, 69, 79, 85, 68, 87
    };

    // keys that set a tone: f, s, r, x, j; z removes the tone
    public int[] toneKeys = {
            102, 115, 114, 120, 106, 122, 70, 83, 82, 88, 74, 90
    };

    private String className = getClass().getSimpleName();

    /**
     * True when keycode equals one of the twelve modifierKeys codes, which already list both
     * cases.
     */
    public boolean isModifierKey(int keycode) {
        boolean isCheck = false;
        for (int k : modifierKeys) {
            if (k == keycode) {
                isCheck = true;
                break;
            }
        }
        return isCheck;
    }

    /**
     * Same linear scan as isModifierKey, over toneKeys.
     */
    public boolean isToneKey(int keycode) {
        boolean isCheck = false;
        for (int k : toneKeys) {
            if (k == keycode) {
                isCheck = true;
                break;
            }
        }
        return isCheck;
    }

    /**
     * Type a letter, making sure the newly formed word is always typed correctly
     * according to
     * Vietnamese spelling rules.
     *
     * @return The corrected word.
     */
    public CharSequence typeChar(CharSequence word, int c) {
        // If the current word is a vowel, it could be combined with the typed char, or it
        // could form a new word, cancelling the tones previously added.
        StringBuilder builder = new StringBuilder(word);
        if (TextUtils.isEmpty(builder)) {
            // Set only when the word is empty; being static, the value is shared by every
            // instance.
            lastChar = c;
            builder.append((char) c);
            return builder.toString();
        } else {
            // A grave key after a word ending in "iơ" tones the ơ: applyTone('ơ', f) gives 'ờ' and
            // the last arm writes it over the final char, so "giơ" + f becomes "giờ". The general
            // path below would check the char before last first and produce "gìơ".
            if (builder.toString().endsWith("iơ") && (c == 102 || c == 70)) {
                int cIndex;


                int ca = applyTone(builder.charAt(builder.length() - 1 > 0 ? builder.length() - 1 : 0), c);
                if (ca == -2) {
                    builder.append((char) c);
                    return builder.toString();
                } else if (ca == -3) {
                    cIndex = builder.length() - 3;
                    while (cIndex >= 0) {
                        ca = applyTone(builder.charAt(cIndex), c);
                        if (ca == -2) {
                            builder.append((char) c);
                            return builder.toString();

                        } else if (ca == c || ca == -3)
                            --cIndex;
                        else {
                            builder.replace(cIndex, cIndex + 1, String.valueOf((char) ca));
                            return builder.toString();
                        }
                    }
                } else if (ca != c) {
                    int i = (builder.length() - 2 >= 0 ? builder.length() - 2 : 0) + 1;
                    builder.replace(i, (builder.length() - 2 >= 0 ? builder.length() - 2 : 0) + 2, String.valueOf((char) ca));
                    return builder.toString();
                }
            }

            // General case: the char at length-2 gets the first try, or index 0 for words under
            // three chars, so a one-char word tests its only char.
            int cIndex, ca = applyTone(builder.charAt(builder.length() - 2 > 0 ? builder.length() - 2 : 0), c);
            // -2 means that vowel already has this tone, so the key letter is typed as is: "áo" +
            // s gives "áos", and "ao" + z gives "aoz".
            if (ca == -2) {
                builder.append((char) c);
                return builder.toString();
            }
            // -3 means the char at length-2 is not a vowel, or c is not a tone key; the last char
            // is tried next.
            if (ca == -3) {
                int c2 = applyTone(builder.charAt(builder.length() - 1 > 0 ? builder.length() - 1 : 0), c);
                if (c2 == -2) {
                    builder.append((char) c);
                    return builder.toString();
                }
                if (c2 == -3) {
                    // Neither of the last two chars took the key: walk left from length-3 and tone
                    // the first vowel met, so "anh" + s becomes "ánh"; a vowel that already has
                    // the tone appends the key, and reaching the start falls through to the append
                    // at the bottom.
                    cIndex = builder.length() - 3;
                    while (cIndex >= 0) {
                        ca = applyTone(builder.charAt(cIndex), c);
                        if (ca == -2) {
                            builder.append((char) c);
                            return builder.toString();

                        } else if (ca == c || ca == -3)
                            --cIndex;
                        else {
                            builder.replace(cIndex, cIndex + 1, String.valueOf((char) ca));
                            return builder.toString();
                        }
                    }
                } else if (c2 != c) {
                    // The last char takes the tone; i is length-1 for any word of two or more
                    // chars, so "tha" + s, whose 'h' returned -3, becomes "thá".
                    int i = (builder.length() - 2 >= 0 ? builder.length() - 2 : 0) + 1;
                    builder.replace(i, (builder.length() - 2 >= 0 ? builder.length() - 2 : 0) + 2, String.valueOf((char) c2));
                    return builder.toString();
                }

            } else if (ca != c) {
                // The char at length-2 takes the tone, e.g. "hoa" + s gives "hóa" and "a" + s
                // gives "á"; a vowel with another tone swaps it, "á" + f giving "à".
                int i = (builder.length() - 2 > 0 ? builder.length() - 2 : 0);
                builder.replace(i, (builder.length() - 2 > 0 ? builder.length() - 2 : 0) + 1, String.valueOf((char) ca));
                return builder.toString();
            }
        }

        // Reached when no vowel took the key; any c outside toneKeys makes every applyTone call
        // return -3, so on a non-empty word such chars always end up here, e.g. "b" + s gives
        // "bs".
        builder.append((char) c);
        return builder.toString();
    }


    /**
     * Adds the tone of key t to the vowel. Returns -2 if the vowel already has
     * that form and -3 if it is not a vowel.
     */
    public int applyTone(int vowel, int t) {
        int index = findVowelIndex(vowel, t);
        int c;
        if (index != -1) {
            // z/Z give the plain vowel, f/F grave, s/S acute, r/R hook, x/X tilde and j/J dot;
            // each arm returns -2 when vowel already equals the target, so ('á', s) gives -2 while
            // ('á', f) gives 'à'.
            if (t == 122 || t == 90) {
                c = baseVowels[index];
                return (vowel != c) ? c : -2;
            } else if (t == 102 || t == 70) {
                c = graveVowels[index];
                return (vowel != c) ? c : -2;
            } else if (t == 115 || t == 83) {
                c = acuteVowels[index];
                return (vowel != c) ? c : -2;
            } else if (t == 114 || t == 82) {
                c = hookVowels[index];
                return (vowel != c) ? c : -2;
            } else if (t == 120 || t == 88) {
                c = tildeVowels[index];
                return (vowel != c) ? c : -2;
            } else if (t == 106 || t == 74) {
                c = dotVowels[index];
                return (vowel != c) ? c : -2;
            }
        }
        // Also returned for a vowel when t matches none of the twelve tone codes.
        return -3;
    }

    /**
     * Returns the index of the given vowel in any of the vowel arrays above.
     */
    public int findVowelIndex(int vowel, int t) {
        // Returns the index of vowel in the first of the base, grave, acute, hook, tilde and dot
        // tables that holds it, or -1; each && test needs t to equal two codes at once, so the
        // result depends on vowel alone.
        int index = indexInBase(vowel);
        if (index == -1 || t == 122 && t == 90) {
            index = indexInGrave(vowel);
            if (index == -1 || t == 102 && t == 70) {
                index = indexInAcute(vowel);
                if (index == -1 || t == 115 && t == 83) {
                    index = indexInHook(vowel);
                    if (index == -1 || t == 114 && t == 82) {
                        index = indexInTilde(vowel);
                        if (index == -1 || t == 120 && t == 88) {
                            index = indexInDot(vowel);
                        }
                    }
                }
            }
        }
        return index;
    }

    /**
     * Linear scan; each table's chars are distinct, so the first hit is the only one, and the five
     * scans below work the same way.
     */
    private int indexInBase(int vowel) {
        for (int i = 0; i < baseVowels.length; ++i) {
            if (baseVowels[i] == vowel)
                return i;
        }
        return -1;
    }

    private int indexInGrave(int vowel) {
        for (int i = 0; i < graveVowels.length; ++i) {
            if (graveVowels[i] == vowel)
                return i;
        }
        return -1;
    }

    private int indexInAcute(int vowel) {
        for (int i = 0; i < acuteVowels.length; ++i) {
            if (acuteVowels[i] == vowel)
                return i;
        }
        return -1;
    }

    private int indexInHook(int vowel) {
        for (int i = 0; i < hookVowels.length; ++i) {
            if (hookVowels[i] == vowel)
                return i;
        }
        return -1;
    }

    private int indexInTilde(int vowel) {
        for (int i = 0; i < tildeVowels.length; ++i) {
            if (tildeVowels[i] == vowel)
                return i;
        }
        return -1;
    }

    private int indexInDot(int vowel) {
        for (int i = 0; i < dotVowels.length; ++i) {
            if (dotVowels[i] == vowel)
                return i;
        }
        return -1;
    }

    /**
     * Applies the modifier key c to the last char of the word that accepts it,
     * ex. a + a to â; otherwise appends c.
     *
     * @param word The word to modify.
     * @param c    modifier key. 97 is a, 111 is o, 117 is u, 100 is d,
     *             101 is e, 119 is w
     * @return the modified word.
     */
    public CharSequence addModifier(CharSequence word, int c) {
        StringBuilder builder = new StringBuilder(word);
        // An empty word just gets the key.
        if (TextUtils.isEmpty(builder)) {
            builder.append((char) c);
            return builder.toString();
        }

        // Scans from the end, so the rightmost char the key can change is replaced: "dan" + d
        // skips 'n' and 'a', which return 0 for d, and gives "đan".
        for (int cIndex = builder.length() - 1; cIndex >= 0; cIndex--) {
            int ca = modifyVowel(builder.charAt(cIndex), c);
            if (ca != 0) {
                builder.replace(cIndex, cIndex + 1, String.valueOf((char) ca));
                return builder.toString();
            }
        }

        // No char accepted the key, e.g. "b" + a gives "ba".
        builder.append((char) c);
        return builder.toString();
    }

    /**
     * Applies a modifier to a char, for example 232 returns 7873 (è to ề).
     *
     * @param c     char to modify.
     * @param modifierKey modifier to apply (if possible). 97 is a, 111 is o, 117 is u, 100 is
     *              d, 101 is e, 119 is w
     * @return the modified char, or 0 if it can't be modified
     */
    public int modifyVowel(int c, int modifierKey) {
        // Only swaps the argument order for applyModifier.
        return applyModifier(modifierKey, c);
    }


    private int applyModifier(int key, int c) {
        switch (key) {
            case 100:
            case 68:
                // The result's case follows the char, not the key, so D on 'd' still gives 'đ'.
                return c == 'd' ? 'đ' : (c == 'D' ? 'Đ' : 0);
            case 97:
            case 65:
                return applyAModifier(c);
            case 101:
            case 69:
                return applyEModifier(c);
            case 111:
            case 79:
                return applyOModifier(c);
            case 119:
            case 87:
                return applyWModifier(c);

            // Any other key, u and U included, yields 0, which addModifier treats as no change.
            default:
                return 0;
        }
    }

    /**
     * Turns a and â forms into ă, o and ô forms into ơ, and u forms into ư, keeping case and tone,
     * e.g. 'ấ' becomes 'ắ'; anything else yields 0.
     */
    private int applyWModifier(int c) {
        return c == 'a' || c == 'â' ? 'ă' : c == 'A' || c == 'Â' ? 'Ă' : c == 'à' || c == 'ầ' ? 'ằ' : c == 'À' || c == 'Ầ' ? 'Ằ' : c == 'á' || c == 'ấ' ? 'ắ' : c == 'Á' || c == 'Ấ' ? 'Ắ' : c == 'ả' || c == 'ẩ' ? 'ẳ' : c == 'Ả' || c == 'Ẩ' ? 'Ẳ' : c == 'ã' || c == 'ẫ' ? 'ẵ' : c == 'Ã' || c == 'Ẫ' ? 'Ẵ' : c == 'ạ' || c == 'ậ' ? 'ặ' : c == 'Ạ' || c == 'Ậ' ? 'Ặ' : c == 'o' || c == 'ô' ? 'ơ' : c == 'O' || c == 'Ô' ? 'Ơ' : c == 'ò' || c == 'ồ' ? 'ờ' : c == 'Ò' || c == 'Ồ' ? 'Ờ' : c == 'ó' || c == 'ố' ? 'ớ' : c == 'Ó' || c == 'Ố' ? 'Ớ' : c == 'ỏ' || c == 'ổ' ? 'ở' : c == 'Ỏ' || c == 'Ổ' ? 'Ở' : c == 'õ' || c == 'ỗ' ? 'ỡ' : c == 'Õ' || c == 'Ỗ' ? 'Ỡ' : c == 'ọ' || c == 'ộ' ? 'ợ' : c == 'Ọ' || c == 'Ộ' ? 'Ợ' : c == 'u' ? 'ư' : c == 'U' ? 'Ư' : c == 'ù' ? 'ừ' : c == 'Ù' ? 'Ừ' : c == 'ú' ? 'ứ' : c == 'Ú' ? 'Ứ' : c == 'ủ' ? 'ử' : c == 'Ủ' ? 'Ử' : c == 'ũ' ? 'ữ' : c == 'Ũ' ? 'Ữ' : c == 'ụ' ? 'ự' : c == 'Ụ' ? 'Ự' : 0;
    }

    /**
     * o and ơ forms become ô with case and tone kept, so w and o switch a vowel between ơ and ô;
     * 'ô' itself yields 0.
     */
    private int applyOModifier(int c) {
        return c == 'o' || c == 'ơ' ? 'ô' : c == 'O' || c == 'Ơ' ? 'Ô' : c == 'ò' || c == 'ờ' ? 'ồ' : c == 'Ò' || c == 'Ờ' ? 'Ồ' : c == 'ó' || c == 'ớ' ? 'ố' : c == 'Ó' || c == 'Ớ' ? 'Ố' : c == 'ỏ' || c == 'ở' ? 'ổ' : c == 'Ỏ' || c == 'Ở' ? 'Ổ' : c == 'õ' || c == 'ỡ' ? 'ỗ' : c == 'Õ' || c == 'Ỡ' ? 'Ỗ' : c == 'ọ' || c == 'ợ' ? 'ộ' : c == 'Ọ' || c == 'Ợ' ? 'Ộ' : 0;
    }

    /**
     * Only e forms change, to ê with the same tone and case; ê itself yields 0.
     */
    private int applyEModifier(int c) {
        return c == 'e' ? 'ê' : c == 'è' ? 'ề' : c == 'é' ? 'ế' : c == 'ẻ' ? 'ể' : c == 'ẽ' ? 'ễ' : c == 'ẹ' ? 'ệ' : c == 'E' ? 'Ê' : c == 'È' ? 'Ề' : c == 'É' ? 'Ế' : c == 'Ẻ' ? 'Ể' : c == 'Ẽ' ? 'Ễ' : c == 'Ẹ' ? 'Ệ' : 0;
    }

    /**
     * a and ă forms become â with tone and case kept; â itself yields 0, so "â" + a appends a
     * second a.
     */
    private int applyAModifier(int c) {
        return c == 'a' || c == 'ă' ? 'â' : c == 'A' || c == 'Ă' ? 'Â' : c == 'à' || c == 'ằ' ? 'ầ' : c == 'À' || c == 'Ằ' ? 'Ầ' : c == 'á' || c == 'ắ' ? 'ấ' : c == 'Á' || c == 'Ắ' ? 'Ấ' : c == 'ả' || c == 'ẳ' ? 'ẩ' : c == 'Ả' || c == 'Ẳ' ? 'Ẩ' : c == 'ã' || c == 'ẵ' ? 'ẫ' : c == 'Ã' || c == 'Ẵ' ? 'Ẫ' : c == 'ạ' || c == 'ặ' ? 'ậ' : c == 'Ạ' || c == 'Ặ' ? 'Ậ' : 0;
    }
}
