// Word catching: a tap on a word marks it and hands the word, its sentence and the tap's place to
// the app, which shows the word's card; window.catchWord.hideResult() takes the mark away.
(function () {
    if (window.catchWord) {
        return;
    }
    var WORD = /[A-Za-z'\-]/;
    var marked = null;

    function hideResult() {
        var parent = marked && marked.parentNode;
        if (parent) {
            parent.replaceChild(document.createTextNode(marked.textContent), marked);
            parent.normalize();
        }
        marked = null;
    }

    function sentenceOf(text, from, to) {
        var start = from, end = to;
        while (start > 0 && !/[.!?。！？]/.test(text.charAt(start - 1))) {
            start--;
        }
        while (end < text.length && !/[.!?。！？]/.test(text.charAt(end))) {
            end++;
        }
        return text.substring(start, Math.min(text.length, end + 1)).replace(/\s+/g, ' ').trim();
    }

    document.addEventListener('click', function (e) {
        hideResult();
        var range = document.caretRangeFromPoint && document.caretRangeFromPoint(e.clientX, e.clientY);
        if (!range || range.startContainer.nodeType !== 3) {
            return;
        }
        var node = range.startContainer, text = node.textContent, from = range.startOffset, to = from;
        while (from > 0 && WORD.test(text.charAt(from - 1))) {
            from--;
        }
        while (to < text.length && WORD.test(text.charAt(to))) {
            to++;
        }
        if (to <= from) {
            return;
        }
        var word = text.substring(from, to);
        var sentence = sentenceOf(text, from, to);
        var wordRange = document.createRange();
        wordRange.setStart(node, from);
        wordRange.setEnd(node, to);
        marked = document.createElement('span');
        marked.style.backgroundColor = '#FFE082';
        wordRange.surroundContents(marked);
        window.readBrowserApi.showTranslate(word, sentence, String(e.clientX), String(e.clientY));
    });

    window.catchWord = {hideResult: hideResult};
})();
